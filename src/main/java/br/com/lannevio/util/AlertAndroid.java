/*
 * Most of the showConfirmDialog and showCriticaDialog overloads differ only in whether title and
 * message are resource ids or strings, and they all end in the private show method. That method
 * builds a dialog with a single OK button. The retry, yes/no and confirm/cancel dialogs build
 * their own two-button dialogs. Every method shows its dialog at once and returns without waiting
 * for the user.
 */
package br.com.lannevio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

import br.com.lannevio.to.CriticaTO;

import com.bradebex.vale.R;

/**
 * The app's plain dialogs: messages, the server's critiques, confirmations and retries.
 */
public class AlertAndroid {

    /**
     * With an onOk listener the dialog cannot be dismissed by back or by an outside touch, so OK
     * is the only way out and onOk always runs. With no listener it is cancelable, and OK just
     * closes it.
     */
    private static void show(Context context, CharSequence titulo, CharSequence mensagem,
                             DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setCancelable(onOk == null)
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }

    /**
     * Resolves the id through the given context's resources. An unknown id throws
     * Resources.NotFoundException.
     */
    private static CharSequence text(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * Only the message is set; the title is passed as null.
     */
    public static void showConfirmDialog(Context context, int mensagem) {
        show(context, null, text(context, mensagem), null);
    }

    public static void showConfirmDialog(Context context, int titulo, int mensagem) {
        show(context, text(context, titulo), text(context, mensagem), null);
    }

    public static void showConfirmDialog(Context context, int titulo, String mensagem) {
        show(context, text(context, titulo), mensagem, null);
    }

    public static void showConfirmDialog(Context context, String titulo, String mensagem) {
        show(context, titulo, mensagem, null);
    }

    /**
     * Passing onOk makes this dialog non-cancelable, unlike the overloads above that take no
     * listener.
     */
    public static void showConfirmDialog(Context context, int titulo, int mensagem, DialogInterface.OnClickListener onOk) {
        show(context, text(context, titulo), text(context, mensagem), onOk);
    }

    public static void showConfirmDialog(Context context, int titulo, String mensagem, DialogInterface.OnClickListener onOk) {
        show(context, text(context, titulo), mensagem, onOk);
    }

    public static void showConfirmDialog(Context context, String titulo, int mensagem, DialogInterface.OnClickListener onOk) {
        show(context, titulo, text(context, mensagem), onOk);
    }

    /**
     * A message under the standard title.
     */
    public static void showConfirmDialogPadrao(Context context, int mensagem) {
        // R.string.alerta_titulo_padrao is the standard title that the Padrao and Critica variants
        // share.
        show(context, text(context, R.string.alerta_titulo_padrao), text(context, mensagem), null);
    }

    public static void showConfirmDialogPadrao(Context context, String mensagem) {
        show(context, text(context, R.string.alerta_titulo_padrao), mensagem, null);
    }

    /**
     * OK closes the activity: the screen has nothing to show without what failed.
     */
    public static void showConfirmDialogAndFinish(final Activity activity, String mensagem) {
        // The finish listener makes the dialog non-cancelable, so the user's only way out also
        // finishes the activity.
        show(activity, null, mensagem, finish(activity));
    }

    public static void showConfirmDialogAndFinish(final Activity activity, int titulo, int mensagem) {
        show(activity, text(activity, titulo), text(activity, mensagem), finish(activity));
    }

    /**
     * Builds a new listener on each call. It holds the activity until the dialog goes away.
     */
    private static DialogInterface.OnClickListener finish(final Activity activity) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        };
    }

    /**
     * Produces the same dialog as showConfirmDialogPadrao(Context, String).
     */
    public static void showCriticaDialog(Context context, String mensagem) {
        show(context, text(context, R.string.alerta_titulo_padrao), mensagem, null);
    }

    /**
     * The server's critiques, one per line.
     */
    public static void showCriticaDialog(Context context, List<? extends CriticaTO> criticaList) {
        // A null, empty or all-null list still opens the dialog, with an empty message.
        show(context, text(context, R.string.alerta_titulo_padrao), criticas(criticaList), null);
    }

    /**
     * The non-null-listener rule in show also applies here: a non-null onOk makes the dialog
     * non-cancelable.
     */
    public static void showCriticaDialogAndFinishWithSomething(Activity activity, List<? extends CriticaTO> criticaList,
                                                               DialogInterface.OnClickListener onOk) {
        show(activity, text(activity, R.string.alerta_titulo_padrao), criticas(criticaList), onOk);
    }

    /**
     * Package-private so that other classes in this package can reuse the joining.
     */
    static String criticas(List<? extends CriticaTO> criticaList) {
        StringBuilder sb = new StringBuilder();
        if (criticaList != null) {
            for (CriticaTO critica : criticaList) {
                // Skips null entries and entries without a description. For example, [A, null, B]
                // gives "A\nB".
                if (critica == null || critica.getDescricao() == null) continue;
                // Adds a newline only before the second and later kept texts, so the result has no
                // leading or trailing line break.
                if (sb.length() > 0) sb.append('\n');
                sb.append(critica.getDescricao());
            }
        }
        return sb.toString();
    }

    /**
     * Retry runs onRetry; cancel closes the activity.
     */
    public static void showRetryDialog(Activity activity, DialogInterface.OnClickListener onRetry) {
        // Pressing cancel finishes the activity through the same finish listener used above.
        showRetryDialog(activity, onRetry, finish(activity));
    }

    public static void showRetryDialog(Activity activity, DialogInterface.OnClickListener onRetry,
                                       DialogInterface.OnClickListener onCancel) {
        // Not cancelable, so the user has to press either retry or cancel. Back cannot close it
        // without running one of them.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.popup_retry_titulo)
                .setMessage(R.string.popup_retry_message)
                .setCancelable(false)
                .setPositiveButton(R.string.tentar_novamente, onRetry)
                .setNegativeButton(android.R.string.cancel, onCancel)
                .show();
    }

    /**
     * positivo names the yes button; null keeps the standard "yes".
     */
    public static void showYesNoDialog(Context context, String titulo, String mensagem,
                                       DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo,
                                       String positivo) {
        // This dialog stays cancelable, so back or an outside touch closes it without running
        // onYes or onNo.
        new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton(positivo != null ? positivo : context.getString(R.string.sim), onYes)
                .setNegativeButton(R.string.nao, onNo)
                .show();
    }

    public static void showYesNoDialog(Context context, String titulo, String mensagem,
                                       DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo) {
        showYesNoDialog(context, titulo, mensagem, onYes, onNo, null);
    }

    public static void showYesNoDialogPadrao(Context context, String mensagem,
                                             DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo) {
        // Uses the standard title and the default yes label.
        showYesNoDialog(context, context.getString(R.string.alerta_titulo_padrao), mensagem, onYes, onNo, null);
    }

    public static void showConfirmarCancelarDialog(Context context, String titulo, String mensagem,
                                                   DialogInterface.OnClickListener onConfirmar,
                                                   DialogInterface.OnClickListener onCancelar) {
        // Also cancelable, so dismissing it by back runs neither onConfirmar nor onCancelar.
        new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton(R.string.confirmar, onConfirmar)
                .setNegativeButton(android.R.string.cancel, onCancelar)
                .show();
    }
}

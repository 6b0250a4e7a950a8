package br.com.lannevio;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;

import br.com.lannevio.androidlib.widget.AlertDialogFragment;
import br.com.lannevio.util.AlertAndroid;

import com.bradebex.vale.R;

/**
 * Base of the app's fragments, with the helpers they share.
 */
public class FragmentExtended extends Fragment {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isOnline() {
        return isOnline(requireContext());
    }

    /**
     * Offline, tells the user so in a dialog and returns false.
     */
    public static boolean isOnlineWithPopup(Activity activity, FragmentManager fragmentManager) {
        if (isOnline(activity)) {
            return true;
        }
        AlertDialogFragment.newInstance(R.string.informacao, R.string.offline)
                .show(fragmentManager, "AlertDialogFragment");
        return false;
    }

    public static void toastResource(Activity activity, int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
    }

    public void toastResource(int resId) {
        toastResource(getActivity(), resId);
    }

    public void toast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A content:// address of the file that other apps may read (the app's FileProvider).
     */
    public static Uri getUriFromFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void abrirPdf(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUriFromFile(activity, file), "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            toastResource(activity, R.string.nenhum_leitor_pdf);
        }
    }

    /**
     * Opens the activity; a functionality without one (null) opens nothing.
     */
    public void show(Class<?> clazz) {
        if (clazz != null) {
            startActivity(new Intent(getActivity(), clazz));
        }
    }

    /**
     * Runs on the activity's UI thread; once the fragment has left its activity, nothing runs.
     */
    public void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public View findViewById(int id) {
        return requireView().findViewById(id);
    }

    /**
     * Shows the message in a dialog under the standard title.
     */
    public void alert(String message) {
        AlertAndroid.showCriticaDialog(requireContext(), message);
    }
}

/*
 * Screen titled with the inbox string. Its Frag lists every InboxTO returned by InboxDAO.findAll,
 * showing the message and its date in the device's date format. Building the view also deletes the
 * stored INBOX notifications and broadcasts Actions.getReadInbox, so listeners learn that the
 * inbox was read.
 */
package br.com.lannevio.inbox;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import br.com.lannevio.ContainerFragActivity;
import br.com.lannevio.FragmentExtended;
import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.persistencia.dao.InboxDAO;
import br.com.lannevio.persistencia.dao.NotificacaoInboxDAO;
import br.com.lannevio.to.InboxTO;
import br.com.lannevio.util.Actions;

import com.bradebex.vale.R;

/**
 * The inbox: the messages stored on this device, newest first. Opening it marks the inbox's
 * notifications as read.
 */
public class InboxActivity extends ContainerFragActivity {

    @Override
    public String getActivityTitle() {
        return getString(R.string.inbox);
    }

    @Override
    public Fragment getFragment() {
        return new Frag();
    }

    public static class Frag extends FragmentExtended {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.ly_inbox, container, false);
            final List<InboxTO> mensagens = new InboxDAO(requireContext()).findAll();
            ListView listView = view.findViewById(R.id.listview);
            listView.setEmptyView(view.findViewById(R.id.textview_vazio));
            // simple_list_item_2 with text1 as the field id lets the base adapter inflate and
            // recycle rows. getView then overwrites text1, which ArrayAdapter fills with toString,
            // and fills text2 itself.
            listView.setAdapter(new ArrayAdapter<InboxTO>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, mensagens) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    // A null date leaves the second line blank instead of reaching the formatter.
                    InboxTO to = mensagens.get(position);
                    ((TextView) row.findViewById(android.R.id.text1)).setText(to.getMensagem());
                    ((TextView) row.findViewById(android.R.id.text2)).setText(
                            to.getData() == null ? "" : DateFormat.getDateFormat(getContext()).format(to.getData()));
                    return row;
                }
            });

            // This runs in onCreateView, so the clearing and the broadcast repeat every time the
            // view is recreated, even when the list is empty.
            new NotificacaoInboxDAO(requireContext()).removeByFuncionalidade(FuncionalidadeTP.INBOX);
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(new Intent(Actions.getReadInbox()));
            return view;
        }
    }
}

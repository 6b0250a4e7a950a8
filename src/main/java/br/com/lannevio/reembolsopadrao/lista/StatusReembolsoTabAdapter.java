/*
 * Pager adapter that turns each GrupoStatus in its list into a ListReembolsoFragment page titled
 * with the group's descricao. Pages are created on first request and cached by position in an
 * array sized from the list at construction, so the list must not grow after the adapter is built.
 */
package br.com.lannevio.reembolsopadrao.lista;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import br.com.lannevio.reembolsopadrao.model.GrupoStatus;

import java.util.List;

public class StatusReembolsoTabAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private final List<GrupoStatus> grupoStatuslist;
    private final Fragment[] fragmentList;

    public StatusReembolsoTabAdapter(Context context, FragmentManager fm, List<GrupoStatus> grupoStatuslist) {
        super(fm);
        this.context = context;
        this.grupoStatuslist = grupoStatuslist;
        this.fragmentList = new Fragment[grupoStatuslist.size()];
    }
    
    @Override
    public Fragment getItem(int position) {
        // Once created, the same fragment instance is returned for that position on every later
        // call instead of calling getInstance again.
        if(fragmentList[position] == null){
        	GrupoStatus grupoSelecionado =  grupoStatuslist.get(position);
            fragmentList[position] = ListReembolsoFragment.getInstance(grupoSelecionado);
        }
        return fragmentList[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return grupoStatuslist.get(position).getDescricao();
    }

    @Override
    public int getCount() {
        return grupoStatuslist.size();
    }
}

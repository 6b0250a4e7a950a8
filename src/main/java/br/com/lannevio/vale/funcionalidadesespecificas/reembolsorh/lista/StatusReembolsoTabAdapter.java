/*
 * Feeds a view pager with one tab per GrupoStatus, titled by that group's description. Each page's
 * fragment is created on its first request and then kept in an array for reuse.
 */
package br.com.lannevio.vale.funcionalidadesespecificas.reembolsorh.lista;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class StatusReembolsoTabAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private final List<GrupoStatus> grupoStatuslist;

    /**
     * Sized once from the list at construction, so the list must not grow afterwards or getItem
     * will index past the array.
     */
    private final Fragment[] fragmentList;

    public StatusReembolsoTabAdapter(Context ctx, FragmentManager fm, List<GrupoStatus> grupoStatuslist) {
        super(fm);
        this.context = ctx;
        this.grupoStatuslist = grupoStatuslist;
        this.fragmentList = new Fragment[grupoStatuslist.size()];
    }


    @Override
    public Fragment getItem(int position) {
        if (fragmentList[position] == null) {
            GrupoStatus grupoStatus = grupoStatuslist.get(position);

            // Each fragment receives its own group and the full list of groups.
            fragmentList[position] = ListReembolsoFragment.getInstance(grupoStatus, grupoStatuslist);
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

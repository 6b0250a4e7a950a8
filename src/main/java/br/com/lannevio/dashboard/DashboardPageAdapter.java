/*
 * Splits the dashboard's functionality list into pages of at most
 * getMaxFuncionalidadePerDashboardPage items. It builds one DashboardPageFrag per page in the
 * constructor, and each page receives its slice as an ArrayList under the "listItensParam"
 * argument; getItem and getCount then read the prebuilt array.
 */
package br.com.lannevio.dashboard;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import br.com.lannevio.common.FuncionalidadeTP;
import br.com.lannevio.util.CustomizacaoCliente;

import java.util.ArrayList;
import java.util.List;

public class DashboardPageAdapter extends FragmentStatePagerAdapter {

    Fragment[] opcoes;

    public DashboardPageAdapter(FragmentManager fm, CustomizacaoCliente customizacaoCliente) {
        super(fm);

        List<FuncionalidadeTP> allFuncionalidadeList = customizacaoCliente.getFuncionalidadeListDashboard();

        // Pages are rounded up: 7 items with 3 per page gives ceil(7/3) = 3 pages, and an empty
        // list gives 0 pages.
        double totalPaginas = Math.ceil((double) allFuncionalidadeList.size() / customizacaoCliente.getMaxFuncionalidadePerDashboardPage());

        opcoes = new DashboardPageFrag[(int)totalPaginas];

        for (int i = 0; i < totalPaginas; i++) {

            DashboardPageFrag dashboardPageFrag = new DashboardPageFrag();

            int start = i * customizacaoCliente.getMaxFuncionalidadePerDashboardPage();
            // The last page is capped at the list size: with 7 items and 3 per page the slices are
            // [0,3), [3,6) and [6,7).
            int end = Math.min((i+1)* customizacaoCliente.getMaxFuncionalidadePerDashboardPage(), allFuncionalidadeList.size());

            List<FuncionalidadeTP> sublist = allFuncionalidadeList.subList(start, end);
            // subList is only a view on the source list, so it is copied into a separate ArrayList
            // that the Bundle stores as a Serializable.
            ArrayList<FuncionalidadeTP> funcionalidadeList = new ArrayList<>(sublist);
            Bundle bundle = new Bundle();
            bundle.putSerializable("listItensParam",  funcionalidadeList);
            dashboardPageFrag.setArguments(bundle);

            opcoes[i]= dashboardPageFrag;

        }
    }

    @Override
    public Fragment getItem(int position) {

        // Returns the fragment built in the constructor for this position, not a new one.
        return opcoes[position];

    }

    @Override
    public int getCount() {
        return opcoes.length;
    }

}

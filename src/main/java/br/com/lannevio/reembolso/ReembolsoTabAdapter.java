/*
 * Supplies six tabs of reimbursement lists to a ViewPager host: all, protocolados, em análise,
 * aprovados, pagos and rejeitados. The constructor fills the tabs with fragments that have no
 * arguments. After the caller stores a ReembolsoGroupListTO with setReembolsoGroupListTO,
 * notifyDataSetChanged builds new fragments, hands each one of that group's lists, swaps them into
 * the array and then lets the base class refresh. The tab order in getPageTitle and the array
 * order in notifyDataSetChanged have to agree.
 */
package br.com.lannevio.reembolso;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bradebex.vale.R;

public class ReembolsoTabAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    /**
     * Replaced wholesale by notifyDataSetChanged; its length is the tab count that getCount
     * reports.
     */
    private Fragment[] opcoes;
    private ReembolsoGroupListTO reembolsoGroupListTO;

    public ReembolsoTabAdapter(Context context, FragmentManager fm) {
        super(fm);

        // Placeholders with no arguments, shown until the first notifyDataSetChanged supplies the
        // lists.
        opcoes = new Fragment[]{new ListReembolsoFragment(),
                new ListReembolsoFragment(),
                new ListReembolsoFragment(),
                new ListReembolsoFragment(),
                new ListReembolsoFragment(),
                new ListReembolsoFragment()};

        this.context = context;
        // Starts with a default-constructed group, so getReembolsoGroupListTO does not return null
        // before any setter call.
        this.reembolsoGroupListTO = new ReembolsoGroupListTO();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the cached instance; positions outside 0..5 throw
        // ArrayIndexOutOfBoundsException.
        return opcoes[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions follow the array order built in notifyDataSetChanged. Position 0 uses a fixed
        // label and the others reuse status labels, so position 3 shows APROVADO's resDesc rather
        // than its alternate label.
        switch (position){
            case 0: return context.getResources().getString(R.string.todos);
            case 1: return context.getResources().getString(ReembolsoST.PROTOCOLADO.getResDesc());
            case 2: return context.getResources().getString(ReembolsoST.EM_ANALISE.getResDesc());
            case 3: return context.getResources().getString(ReembolsoST.APROVADO.getResDesc());
            case 4: return context.getResources().getString(ReembolsoST.PAGO.getResDesc());
            case 5: return context.getResources().getString(ReembolsoST.REJEITADO.getResDesc());

            default:
                return null;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Every bundle uses the same key, so each fragment reads its list the same way and only
        // the content differs by tab.
        Bundle bundle = new Bundle();
        bundle.putSerializable("listReembolsoParam", reembolsoGroupListTO.getListTodos());

        Fragment fragTodos = new ListReembolsoFragment();
        fragTodos.setArguments(bundle);

        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("listReembolsoParam", reembolsoGroupListTO.getListAprovados());

        Fragment fragAprovado = new ListReembolsoFragment();
        fragAprovado.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("listReembolsoParam", reembolsoGroupListTO.getListRejeitados());

        Fragment fragRejeitado = new ListReembolsoFragment();
        fragRejeitado.setArguments(bundle2);

        Bundle bundle3 = new Bundle();
        bundle3.putSerializable("listReembolsoParam", reembolsoGroupListTO.getListEmAnalise());

        Fragment fragEmAnalise = new ListReembolsoFragment();
        fragEmAnalise.setArguments(bundle3);

        Bundle bundle4 = new Bundle();
        bundle4.putSerializable("listReembolsoParam", reembolsoGroupListTO.getListProtocolados());

        Fragment fragProtocolado = new ListReembolsoFragment();
        fragProtocolado.setArguments(bundle4);

        Bundle bundle5 = new Bundle();
        bundle5.putSerializable("listReembolsoParam", reembolsoGroupListTO.getListPago());

        Fragment fragPago = new ListReembolsoFragment();
        fragPago.setArguments(bundle5);

        // The fragments are created in a different order above, but here they must be placed to
        // match getPageTitle: 0 all, 1 protocolado, 2 em análise, 3 aprovado, 4 pago, 5 rejeitado.
        opcoes = new Fragment[]{
                fragTodos,
                fragProtocolado,
                fragEmAnalise,
                fragAprovado,
                fragPago,
                fragRejeitado
        };

        // Called after the swap, so the base adapter queries getCount and getItem against the new
        // fragments.
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return opcoes.length;
    }

    public ReembolsoGroupListTO getReembolsoGroupListTO() {
        return reembolsoGroupListTO;
    }

    /**
     * Only stores the group; nothing changes on screen until notifyDataSetChanged is called
     * afterwards.
     */
    public void setReembolsoGroupListTO(ReembolsoGroupListTO reembolsoGroupListTO) {
        this.reembolsoGroupListTO = reembolsoGroupListTO;
    }
}

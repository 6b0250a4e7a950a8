/*
 * Maps layout resource ids and view tags to binding objects for five layouts, and maps
 * binding-variable ids to their names. getLayoutId turns a root view's tag into a layout id.
 * getDataBinder translates that id through INTERNAL_LAYOUT_ID_LOOKUP into a private id, checks the
 * tag again and builds the binding. Every lookup table is static, filled once when its class loads
 * and only read afterwards. Ids that are not in these tables are answered with null or 0, and
 * collectDependencies returns a further mapper for the framework to consult.
 */
package com.bradebex.mobile;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bradebex.mobile.databinding.LyValeGestantesDashboardBindingImpl;
import com.bradebex.mobile.databinding.LyValeGestantesFormularioCadastroBindingImpl;
import com.bradebex.mobile.databinding.LyValeGestantesHistoricosBindingImpl;
import com.bradebex.mobile.databinding.LyValeGestantesMeuPartoBindingImpl;
import com.bradebex.mobile.databinding.LyValeTentanteDashboardBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Private layout ids start at 1, so 0 can mean "not one of ours": SparseIntArray returns 0 for a
 * key it does not hold.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYACCESSDENIED = 1;

  private static final int LAYOUT_ACTIVITYCALL = 2;

  private static final int LAYOUT_ACTIVITYCALLREVIEW = 3;

  private static final int LAYOUT_ACTIVITYTELECARESCHEDULES = 4;

  private static final int LAYOUT_ACTIVITYTELECARESCHEDULESDETAILS = 5;

  private static final int LAYOUT_ACTIVITYVIDEOCALLROOM = 6;

  private static final int LAYOUT_APPOINTMENTDATABOTTOMSHEET = 7;

  private static final int LAYOUT_EXPANDEDDETAILSCHEDULING = 8;

  private static final int LAYOUT_LAYOUTWAITINGROOMDISCONECTDOCTOR = 9;

  private static final int LAYOUT_LAYOUTWAITINGROOMSTATES = 10;

  private static final int LAYOUT_LYITEMTELECARESCHEDULE = 11;

  private static final int LAYOUT_LYVALEGESTANTESDASHBOARD = 12;

  private static final int LAYOUT_LYVALEGESTANTESFORMULARIOCADASTRO = 13;

  private static final int LAYOUT_LYVALEGESTANTESHISTORICOS = 14;

  private static final int LAYOUT_LYVALEGESTANTESMEUPARTO = 15;

  private static final int LAYOUT_LYVALETENTANTEDASHBOARD = 16;

  private static final int LAYOUT_PERMISSIONSCALLSLAYOUT = 17;

  private static final int LAYOUT_SCHEDULELISTEMPTY = 18;

  private static final int LAYOUT_SCHEDULINGDETAILCONTACTS = 19;

  private static final int LAYOUT_SCHEDULINGDETAILDATETIME = 20;

  private static final int LAYOUT_SCHEDULINGDETAILMEDICAL = 21;

  private static final int LAYOUT_SCHEDULINGDETAILPATIENT = 22;

  private static final int LAYOUT_SCHEDULINGDETAILS = 23;

  private static final int LAYOUT_SCHEDULINGMENU = 24;

  private static final int LAYOUT_SWIPEBUTTONVIEW = 25;

  private static final int LAYOUT_WAITINGROOMLOADINGLAYOUT = 26;

  /**
   * The number passed here is only an initial capacity; the array grows as keys are added.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(26);

  static {
    // Keys are resource ids from R.layout and values are the private ids above. A layout missing
    // here is treated as foreign, and getDataBinder returns null for it without checking its tag.
    // The telecare layouts and their bindings are not part of this app: their entries (here, in the
    // switches and in InnerLayoutIdLookup) were taken out; their ids and BR names stay listed.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ly_vale_gestantes_dashboard, LAYOUT_LYVALEGESTANTESDASHBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ly_vale_gestantes_formulario_cadastro, LAYOUT_LYVALEGESTANTESFORMULARIOCADASTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ly_vale_gestantes_historicos, LAYOUT_LYVALEGESTANTESHISTORICOS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ly_vale_gestantes_meu_parto, LAYOUT_LYVALEGESTANTESMEUPARTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ly_vale_tentante_dashboard, LAYOUT_LYVALETENTANTEDASHBOARD);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id that is not in the table yields 0, so the test below sends it straight to the final
    // return null. For example, R.layout.ly_vale_tentante_dashboard yields 16 and reaches the
    // matching case.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A root view with no tag cannot be matched to a layout, so it fails at once with a
      // RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LYVALEGESTANTESDASHBOARD: {
          // Calling equals on the constant means a non-String tag does not throw here. Such a tag,
          // or a string with a different suffix, falls through to the IllegalArgumentException,
          // which reports the value it received.
          if ("layout/ly_vale_gestantes_dashboard_0".equals(tag)) {
            return new LyValeGestantesDashboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ly_vale_gestantes_dashboard is invalid. Received: " + tag);
        }
        case  LAYOUT_LYVALEGESTANTESFORMULARIOCADASTRO: {
          if ("layout/ly_vale_gestantes_formulario_cadastro_0".equals(tag)) {
            return new LyValeGestantesFormularioCadastroBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ly_vale_gestantes_formulario_cadastro is invalid. Received: " + tag);
        }
        case  LAYOUT_LYVALEGESTANTESHISTORICOS: {
          if ("layout/ly_vale_gestantes_historicos_0".equals(tag)) {
            return new LyValeGestantesHistoricosBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ly_vale_gestantes_historicos is invalid. Received: " + tag);
        }
        case  LAYOUT_LYVALEGESTANTESMEUPARTO: {
          if ("layout/ly_vale_gestantes_meu_parto_0".equals(tag)) {
            return new LyValeGestantesMeuPartoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ly_vale_gestantes_meu_parto is invalid. Received: " + tag);
        }
        case  LAYOUT_LYVALETENTANTEDASHBOARD: {
          if ("layout/ly_vale_tentante_dashboard_0".equals(tag)) {
            return new LyValeTentanteDashboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ly_vale_tentante_dashboard is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read, and a null tag throws.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null returns 0, the same value as an unknown tag, so callers cannot tell the two cases
    // apart.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The boxed value is unboxed only when it is present, and an unknown tag yields 0. For
    // example, "layout/ly_vale_gestantes_historicos_0" yields
    // R.layout.ly_vale_gestantes_historicos.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id that InnerBrLookup does not list, so callers get null
    // rather than an exception. For example, 23 yields "viewModel".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The data binding library's base adapters mapper is returned, so the framework can consult it
    // as well.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeping the id-to-name table in a nested class means it is built only when convertBrIdToString
   * first touches it, under the JVM's class-initialization rules.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(25);

    static {
      // Id 0 is "_all", the data binding name for every variable at once. The other names follow
      // in alphabetical order, and each one's place in the list is its id.
      sKeys.put(0, "_all");
      sKeys.put(1, "cadastro");
      sKeys.put(2, "celular");
      sKeys.put(3, "cidade");
      sKeys.put(4, "contatoUrgencia");
      sKeys.put(5, "cpf");
      sKeys.put(6, "dataNascimento");
      sKeys.put(7, "disconectRoom");
      sKeys.put(8, "email");
      sKeys.put(9, "estadoDesc");
      sKeys.put(10, "isErrorDetail");
      sKeys.put(11, "layVisible");
      sKeys.put(12, "matricula");
      sKeys.put(13, "messages");
      sKeys.put(14, "nome");
      sKeys.put(15, "patient");
      sKeys.put(16, "professional");
      sKeys.put(17, "scheduleDetails");
      sKeys.put(18, "scheduleDetailsStatus");
      sKeys.put(19, "scheduleResponse");
      sKeys.put(20, "telefone");
      sKeys.put(21, "termoUso");
      sKeys.put(22, "uf");
      sKeys.put(23, "viewModel");
      sKeys.put(24, "wattingRoom");
    }
  }

  /**
   * This is the reverse of the tag check in getDataBinder. Each key here must equal the string
   * that method compares for the same layout; otherwise a tag that getLayoutId resolves would then
   * be rejected with an IllegalArgumentException.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(26);

    static {
      sKeys.put("layout/ly_vale_gestantes_dashboard_0", com.bradebex.mobile.R.layout.ly_vale_gestantes_dashboard);
      sKeys.put("layout/ly_vale_gestantes_formulario_cadastro_0", com.bradebex.mobile.R.layout.ly_vale_gestantes_formulario_cadastro);
      sKeys.put("layout/ly_vale_gestantes_historicos_0", com.bradebex.mobile.R.layout.ly_vale_gestantes_historicos);
      sKeys.put("layout/ly_vale_gestantes_meu_parto_0", com.bradebex.mobile.R.layout.ly_vale_gestantes_meu_parto);
      sKeys.put("layout/ly_vale_tentante_dashboard_0", com.bradebex.mobile.R.layout.ly_vale_tentante_dashboard);
    }
  }
}

/*
 * Holds typed references to every view of the registration form layout, from the text inputs to
 * the terms-of-use checkbox and the next button, plus one bindable Cadastro variable. A concrete
 * subclass supplies the views and implements setCadastro; getCadastro only reads mCadastro back,
 * so it shows whatever the subclass stored there. Instances come from the inflate overloads or
 * from bind on an existing view. The overloads with no component fill in DataBindingUtil's default
 * component before forwarding.
 */
package com.bradebex.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.bradebex.mobile.R;

/**
 * Abstract because setCadastro has no body here; all view fields are final and set once in the
 * constructor.
 */
public abstract class LyValeGestantesFormularioCadastroBinding extends ViewDataBinding {
  @NonNull
  public final Button btnProximo;

  @NonNull
  public final TextInputEditText celular;

  @NonNull
  public final CheckBox checkBoxTermoDeUso;

  @NonNull
  public final TextInputEditText cidade;

  @NonNull
  public final TextView cidadeEstado;

  @NonNull
  public final TextInputEditText contatoUrgencia;

  @NonNull
  public final TextInputEditText cpf;

  @NonNull
  public final TextInputEditText dataNascimento;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputEditText estado;

  @NonNull
  public final TextInputLayout layoutEstado;

  @NonNull
  public final LinearLayout layoutTermoDeUso;

  @NonNull
  public final TextInputEditText nome;

  @NonNull
  public final TextInputEditText telefone;

  @NonNull
  public final TextView textviewLabelTermoUso;

  @NonNull
  public final TextView textviewLinkTermoUso;

  @NonNull
  public final TextView uf;

  @NonNull
  public final ScrollView viewRoot;

  @Bindable
  protected Cadastro mCadastro;

  /**
   * Each view argument is stored unchanged in the final field of the same name; the parameters
   * follow the field names in alphabetical order, so callers must pass the views in exactly this
   * order.
   */
  protected LyValeGestantesFormularioCadastroBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnProximo, TextInputEditText celular,
      CheckBox checkBoxTermoDeUso, TextInputEditText cidade, TextView cidadeEstado,
      TextInputEditText contatoUrgencia, TextInputEditText cpf, TextInputEditText dataNascimento,
      TextInputEditText email, TextInputEditText estado, TextInputLayout layoutEstado,
      LinearLayout layoutTermoDeUso, TextInputEditText nome, TextInputEditText telefone,
      TextView textviewLabelTermoUso, TextView textviewLinkTermoUso, TextView uf, ScrollView viewRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnProximo = btnProximo;
    this.celular = celular;
    this.checkBoxTermoDeUso = checkBoxTermoDeUso;
    this.cidade = cidade;
    this.cidadeEstado = cidadeEstado;
    this.contatoUrgencia = contatoUrgencia;
    this.cpf = cpf;
    this.dataNascimento = dataNascimento;
    this.email = email;
    this.estado = estado;
    this.layoutEstado = layoutEstado;
    this.layoutTermoDeUso = layoutTermoDeUso;
    this.nome = nome;
    this.telefone = telefone;
    this.textviewLabelTermoUso = textviewLabelTermoUso;
    this.textviewLinkTermoUso = textviewLinkTermoUso;
    this.uf = uf;
    this.viewRoot = viewRoot;
  }

  /**
   * The concrete subclass decides how the model is stored and applied; the annotation allows null.
   */
  public abstract void setCadastro(@Nullable Cadastro cadastro);

  @Nullable
  public Cadastro getCadastro() {
    // Returns the last value held in mCadastro, or null if none has been set.
    return mCadastro;
  }

  @NonNull
  public static LyValeGestantesFormularioCadastroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LyValeGestantesFormularioCadastroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates ly_vale_gestantes_formulario_cadastro; with attachToRoot false, root only supplies
    // layout parameters and the form view is not added to it.
    return ViewDataBinding.<LyValeGestantesFormularioCadastroBinding>inflateInternal(inflater, R.layout.ly_vale_gestantes_formulario_cadastro, root, attachToRoot, component);
  }

  @NonNull
  public static LyValeGestantesFormularioCadastroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LyValeGestantesFormularioCadastroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the form is created detached, with no layout
    // parameters from a parent.
    return ViewDataBinding.<LyValeGestantesFormularioCadastroBinding>inflateInternal(inflater, R.layout.ly_vale_gestantes_formulario_cadastro, null, false, component);
  }

  public static LyValeGestantesFormularioCadastroBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LyValeGestantesFormularioCadastroBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes this form layout's id to the base class, which picks the binding class; the view is
    // expected to be the root of that layout for the cast to apply.
    return (LyValeGestantesFormularioCadastroBinding)bind(component, view, R.layout.ly_vale_gestantes_formulario_cadastro);
  }
}

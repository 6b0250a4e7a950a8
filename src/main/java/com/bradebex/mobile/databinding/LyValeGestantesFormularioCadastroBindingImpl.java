/*
 * Keeps a form layout's text inputs and checkbox in two-way sync with a Cadastro object held in
 * mCadastro. Going outward, setCadastro or a property change reported through onFieldChange sets
 * bits in mDirtyFlags and queues a rebind, and executeBindings then takes and clears those bits,
 * calls only the affected getters and writes the values into the matching views. Going inward, one
 * InverseBindingListener per widget copies the widget's current text or checked state back through
 * the matching Cadastro setter. The adapters attach these listeners only on a full invalidation.
 * mDirtyFlags is the state the paths share, and after construction every read and write of it
 * happens inside synchronized(this).
 */
package com.bradebex.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.bradebex.mobile.R;

/**
 * Binds one variable, cadastro, under variable id 1, and tracks thirteen dirty bits: bit 0 for the
 * whole object, bits 1 to 11 for single properties, and bit 12 for a full invalidation.
 */
public class LyValeGestantesFormularioCadastroBindingImpl extends LyValeGestantesFormularioCadastroBinding  {

    /**
     * Null because the layout embeds no other binding layouts, so mapBindings has no included
     * bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that have an id but no binding expression, so mapBindings can still place them
     * in the bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These take slots 13 to 17, after the slots 0 to 12 used by the views that carry binding
        // expressions.
        sViewsWithIds.put(R.id.layout_estado, 13);
        sViewsWithIds.put(R.id.layout_termo_de_uso, 14);
        sViewsWithIds.put(R.id.textview_label_termo_uso, 15);
        sViewsWithIds.put(com.bradebex.vale.R.id.textview_link_termo_uso, 16);
        sViewsWithIds.put(com.bradebex.vale.R.id.btn_proximo, 17);
    }

    public LyValeGestantesFormularioCadastroBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root hierarchy and fills an 18-slot array. Slots 0 to 12 come from
        // the tags the layout puts on views with expressions, and slots 13 to 17 come from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private LyValeGestantesFormularioCadastroBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields: only cadastro, registered as local field 0
        // in setCadastro. Each cast must match the view class at that slot, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[17]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (android.widget.CheckBox) bindings[12]
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ScrollView) bindings[0]
            );
        // Clears the binding tags that mapBindings used to find these views, which leaves each
        // view's tag free once mapping is done.
        this.celular.setTag(null);
        this.checkBoxTermoDeUso.setTag(null);
        this.cidade.setTag(null);
        this.cidadeEstado.setTag(null);
        this.contatoUrgencia.setTag(null);
        this.cpf.setTag(null);
        this.dataNascimento.setTag(null);
        this.email.setTag(null);
        this.estado.setTag(null);
        this.nome.setTag(null);
        this.telefone.setTag(null);
        this.uf.setTag(null);
        this.viewRoot.setTag(null);
        // Stores this binding on the root view so the binding can later be found from that view.
        setRootTag(root);
        // Queues the first full pass, so every view is filled and every watcher is attached before
        // the user sees the form.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 12 and replaces the all-ones starting value. Every mask in
                // executeBindings includes 0x1000, so this single bit refreshes all twelve bound
                // views and also reattaches the watchers and listeners.
                mDirtyFlags = 0x1000L;
        }
        // Queues a pass instead of binding at once. Bits set by several calls before that pass
        // accumulate and are handled in one executeBindings run.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, so this returns false only between the moment
            // executeBindings clears the flags and the next change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only id 1 is recognised. For any other id the method returns false, which tells the
        // caller that this layout has no such variable.
        boolean variableSet = true;
        // variable id of "cadastro"
        if (1 == variableId) {
            // A value that is not a Cadastro throws ClassCastException here, while null passes the
            // cast and later clears every bound view.
            setCadastro((br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCadastro(@Nullable br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro Cadastro) {
        // Moves the change listener for local field 0 from the previous object to this one, so
        // later onFieldChange calls concern the current object. With null, nothing is observed.
        updateRegistration(0, Cadastro);
        this.mCadastro = Cadastro;
        synchronized(this) {
            // Bit 0 appears in every property mask, so all eleven properties are read again. Bit
            // 12 stays clear, so the watchers are not reattached.
            mDirtyFlags |= 0x1L;
        }
        // Raises a change for id 1, the same id setVariable accepts, for anything listening to
        // this binding.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the only observed field, matching the count of 1 passed to the
                // superclass constructor.
                return onChangeCadastro((br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCadastro(br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro Cadastro, int fieldId) {
        // Each field id reported by the observed object maps to one dirty bit. Field id 0 sets bit
        // 0, the same bit setCadastro sets, so every property is read again.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                return true;
            }
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    // Worked case: field id 10 sets 0x2. In executeBindings, 0x2 & 0x1003 is
                    // nonzero while 0x2 fails every other property mask, so only getNome is called
                    // and only the nome view is rewritten.
                    mDirtyFlags |= 0x2L;
                return true;
            }
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                return true;
            }
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
                return true;
            }
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
                return true;
            }
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
                return true;
            }
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
                return true;
            }
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
                return true;
            }
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
                return true;
            }
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
                return true;
            }
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
                return true;
            }
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
                return true;
            }
        }
        // An unrecognised field id sets no bit and returns false, so that notification causes no
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared in one locked step. A change that arrives during
            // the pass sets new bits and triggers another pass, so it is not lost or wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String cadastroCelular = null;
        java.lang.String cadastroDataNascimento = null;
        java.lang.String cadastroCidade = null;
        java.lang.String cadastroUf = null;
        java.lang.String cadastroEmail = null;
        boolean cadastroTermoUso = false;
        java.lang.String cadastroNome = null;
        java.lang.String cadastroEstadoDesc = null;
        java.lang.String cadastroContatoUrgencia = null;
        java.lang.String cadastroCpf = null;
        // mCadastro is read once, so the whole pass uses one object even if setCadastro replaces
        // it on another thread midway.
        br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro cadastro = mCadastro;
        java.lang.String cadastroTelefone = null;

        // 0x1fff covers bits 0 to 12, so any pending bit enters this block.
        if ((dirtyFlags & 0x1fffL) != 0) {

            // Each mask is bit 12, bit 0 and the property's own bit. Here 0x1041 is 0x1000, 0x40
            // and 0x1, so celular is read on a full invalidation, on a new object, or when field
            // id 2 reported it.
            if ((dirtyFlags & 0x1041L) != 0) {
                // With no object the local keeps its null default, and the matching setText below
                // then clears the view.
                if (cadastro != null) {
                    // read cadastro.celular
                    cadastroCelular = cadastro.getCelular();
                }
            }
            if ((dirtyFlags & 0x1005L) != 0) {
                if (cadastro != null) {
                    // read cadastro.dataNascimento
                    cadastroDataNascimento = cadastro.getDataNascimento();
                }
            }
            if ((dirtyFlags & 0x1401L) != 0) {
                if (cadastro != null) {
                    // read cadastro.cidade
                    cadastroCidade = cadastro.getCidade();
                }
            }
            if ((dirtyFlags & 0x1201L) != 0) {
                if (cadastro != null) {
                    // read cadastro.uf
                    cadastroUf = cadastro.getUf();
                }
            }
            if ((dirtyFlags & 0x1081L) != 0) {
                if (cadastro != null) {
                    // read cadastro.email
                    cadastroEmail = cadastro.getEmail();
                }
            }
            // A null object leaves cadastroTermoUso false, so the checkbox is unchecked.
            if ((dirtyFlags & 0x1801L) != 0) {
                if (cadastro != null) {
                    // read cadastro.termoUso
                    cadastroTermoUso = cadastro.getTermoUso();
                }
            }
            if ((dirtyFlags & 0x1003L) != 0) {
                if (cadastro != null) {
                    // read cadastro.nome
                    cadastroNome = cadastro.getNome();
                }
            }
            if ((dirtyFlags & 0x1101L) != 0) {
                if (cadastro != null) {
                    // read cadastro.estadoDesc
                    cadastroEstadoDesc = cadastro.getEstadoDesc();
                }
            }
            if ((dirtyFlags & 0x1011L) != 0) {
                if (cadastro != null) {
                    // read cadastro.contatoUrgencia
                    cadastroContatoUrgencia = cadastro.getContatoUrgencia();
                }
            }
            if ((dirtyFlags & 0x1009L) != 0) {
                if (cadastro != null) {
                    // read cadastro.cpf
                    cadastroCpf = cadastro.getCpf();
                }
            }
            if ((dirtyFlags & 0x1021L) != 0) {
                if (cadastro != null) {
                    // read cadastro.telefone
                    cadastroTelefone = cadastro.getTelefone();
                }
            }
        }
        // View writes reuse the read masks, so a view is touched only in a pass that read its
        // value. Example: dirty bits 0x4 (field id 6) fail 0x1041 because 0x4 & 0x1041 is 0, so
        // celular keeps its text.
        if ((dirtyFlags & 0x1041L) != 0) {

            // The TextViewBindingAdapter setText adapter skips the write when the text is
            // unchanged, which keeps the watcher below from echoing a value back into cadastro.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.celular, cadastroCelular);
        }
        // Listeners do not depend on the cadastro value, so they are attached only under bit 12,
        // that is, after invalidateAll, and not after setCadastro or a property change.
        if ((dirtyFlags & 0x1000L) != 0) {

            // Only the last argument is used. The adapter calls celularAttrChanged on each text
            // change, which writes the edit into the current cadastro.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.celular, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, celularAttrChanged);
            // The checkbox gets its inverse listener through the compound-button adapter, with no
            // plain change listener alongside it.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkBoxTermoDeUso, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkBoxTermoDeUsoCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.cidade, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, cidadeAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.cidadeEstado, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, cidadeEstadoAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.contatoUrgencia, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, contatoUrgenciaAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.cpf, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, cpfAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.dataNascimento, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, dataNascimentoAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.email, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.estado, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, estadoAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nome, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nomeAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.telefone, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, telefoneAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.uf, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, ufAttrChanged);
        }
        if ((dirtyFlags & 0x1801L) != 0) {

            // The CompoundButtonBindingAdapter setChecked adapter changes the box only when its
            // state differs, so binding the same value does not fire the inverse listener again.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBoxTermoDeUso, cadastroTermoUso);
        }
        if ((dirtyFlags & 0x1401L) != 0) {

            // One value, getCidade, fills two views, cidade and cidadeEstado, under the same mask
            // 0x1401.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cidade, cadastroCidade);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cidadeEstado, cadastroCidade);
        }
        if ((dirtyFlags & 0x1011L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contatoUrgencia, cadastroContatoUrgencia);
        }
        if ((dirtyFlags & 0x1009L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cpf, cadastroCpf);
        }
        if ((dirtyFlags & 0x1005L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dataNascimento, cadastroDataNascimento);
        }
        if ((dirtyFlags & 0x1081L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.email, cadastroEmail);
        }
        if ((dirtyFlags & 0x1101L) != 0) {

            // The estado view shows estadoDesc, and its inverse listener writes estadoDesc back.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.estado, cadastroEstadoDesc);
        }
        if ((dirtyFlags & 0x1003L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nome, cadastroNome);
        }
        if ((dirtyFlags & 0x1021L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.telefone, cadastroTelefone);
        }
        if ((dirtyFlags & 0x1201L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.uf, cadastroUf);
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener celularAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Reads the view's text and passes it to setCelular on the object current at that moment.
        // The listener sets no dirty bit itself, so the form is redrawn only through change
        // notifications reaching onFieldChange.
        @Override
        public void onChange() {
            // Inverse of cadastro.celular
            //         is cadastro.setCelular((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(celular);
            // localize variables for thread safety
            // cadastro != null
            boolean cadastroJavaLangObjectNull = false;
            // cadastro
            br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro cadastro = mCadastro;

            cadastroJavaLangObjectNull = (cadastro) != (null);
            if (cadastroJavaLangObjectNull) {

                // When no cadastro is set, the edit stays only in the view and is not stored
                // anywhere.
                cadastro.setCelular(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Uses isChecked rather than text, and writes the boolean through setTermoUso whenever the box
     * changes state.
     */
    private androidx.databinding.InverseBindingListener checkBoxTermoDeUsoCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of cadastro.termoUso
            //         is cadastro.setTermoUso((boolean) callbackArg_0)
            boolean callbackArg_0 = checkBoxTermoDeUso.isChecked();
            // localize variables for thread safety
            // cadastro != null
            boolean cadastroJavaLangObjectNull = false;
            // cadastro
            br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro cadastro = mCadastro;

            // Same null rule as the text listeners: with no cadastro, the click changes only the
            // checkbox.
            cadastroJavaLangObjectNull = (cadastro) != (null);
            if (cadastroJavaLangObjectNull) {

                cadastro.setTermoUso(((boolean) callbackArg_0));
            }
        }
    };
    private androidx.databinding.InverseBindingListener cidadeAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of cadastro.cidade
            //         is cadastro.setCidade((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(cidade);
            // localize variables for thread safety
            // cadastro != null
            boolean cadastroJavaLangObjectNull = false;
            // cadastro
            br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro cadastro = mCadastro;

            cadastroJavaLangObjectNull = (cadastro) != (null);
            if (cadastroJavaLangObjectNull) {

                cadastro.setCidade(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Writes to setCidade, the same setter the cidade listener uses, so editing either view
     * changes one shared property. A later notification with field id 3 sets 0x400, which passes
     * mask 0x1401 and rewrites both views.
     */
    private androidx.databinding.InverseBindingListener cidadeEstadoAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of cadastro.cidade
            //         is cadastro.setCidade((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(cidadeEstado);
            // localize variables for thread safety
            // cadastro != null
            boolean cadastroJavaLangObjectNull = false;
            // cadastro
            br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro cadastro = mCadastro;

            cadastroJavaLangObjectNull = (cadastro) != (null);
            if (cadastroJavaLangObjectNull) {

                // Whichever of the two city views was edited last decides the stored value.
                cadastro.setCidade(((java.lang.String) callbackArg_0));
            }
        }
    };
    private androidx.databinding.InverseBindingListener contatoUrgenciaAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of cadastro.contatoUrgencia
            //         is cadastro.setContatoUrgencia((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(contatoUrgencia);
            // localize variables for thread safety
            // cadastro != null
            boolean cadastroJavaLangObjectNull = false;
            // cadastro
            br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro cadastro = mCadastro;

            cadastroJavaLangObjectNull = (cadastro) != (null);
            if (cadastroJavaLangObjectNull) {

                cadastro.setContatoUrgencia(((java.lang.String) callbackArg_0));
            }
        }
    };
    private androidx.databinding.InverseBindingListener cpfAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of cadastro.cpf
            //         is cadastro.setCpf((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(cpf);
            // localize variables for thread safety
            // cadastro != null
            boolean cadastroJavaLangObjectNull = false;
            // cadastro
            br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro cadastro = mCadastro;

            cadastroJavaLangObjectNull = (cadastro) != (null);
            if (cadastroJavaLangObjectNull) {

                cadastro.setCpf(((java.lang.String) callbackArg_0));
            }
        }
    };
    private androidx.databinding.InverseBindingListener dataNascimentoAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of cadastro.dataNascimento
            //         is cadastro.setDataNascimento((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(dataNascimento);
            // localize variables for thread safety
            // cadastro != null
            boolean cadastroJavaLangObjectNull = false;
            // cadastro
            br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro cadastro = mCadastro;

            cadastroJavaLangObjectNull = (cadastro) != (null);
            if (cadastroJavaLangObjectNull) {

                cadastro.setDataNascimento(((java.lang.String) callbackArg_0));
            }
        }
    };
    private androidx.databinding.InverseBindingListener emailAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of cadastro.email
            //         is cadastro.setEmail((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(email);
            // localize variables for thread safety
            // cadastro != null
            boolean cadastroJavaLangObjectNull = false;
            // cadastro
            br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro cadastro = mCadastro;

            cadastroJavaLangObjectNull = (cadastro) != (null);
            if (cadastroJavaLangObjectNull) {

                cadastro.setEmail(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * The view is named estado but the property it fills is estadoDesc, which matches the getter
     * executeBindings calls for this view.
     */
    private androidx.databinding.InverseBindingListener estadoAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of cadastro.estadoDesc
            //         is cadastro.setEstadoDesc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(estado);
            // localize variables for thread safety
            // cadastro != null
            boolean cadastroJavaLangObjectNull = false;
            // cadastro
            br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro cadastro = mCadastro;

            cadastroJavaLangObjectNull = (cadastro) != (null);
            if (cadastroJavaLangObjectNull) {

                cadastro.setEstadoDesc(((java.lang.String) callbackArg_0));
            }
        }
    };
    private androidx.databinding.InverseBindingListener nomeAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of cadastro.nome
            //         is cadastro.setNome((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(nome);
            // localize variables for thread safety
            // cadastro != null
            boolean cadastroJavaLangObjectNull = false;
            // cadastro
            br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro cadastro = mCadastro;

            cadastroJavaLangObjectNull = (cadastro) != (null);
            if (cadastroJavaLangObjectNull) {

                cadastro.setNome(((java.lang.String) callbackArg_0));
            }
        }
    };
    private androidx.databinding.InverseBindingListener telefoneAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of cadastro.telefone
            //         is cadastro.setTelefone((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(telefone);
            // localize variables for thread safety
            // cadastro != null
            boolean cadastroJavaLangObjectNull = false;
            // cadastro
            br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro cadastro = mCadastro;

            cadastroJavaLangObjectNull = (cadastro) != (null);
            if (cadastroJavaLangObjectNull) {

                cadastro.setTelefone(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Handles the uf view the same way as the other text listeners. Flag 9, set by field id 13, is
     * the one that rebinds this view from the object.
     */
    private androidx.databinding.InverseBindingListener ufAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of cadastro.uf
            //         is cadastro.setUf((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(uf);
            // localize variables for thread safety
            // cadastro != null
            boolean cadastroJavaLangObjectNull = false;
            // cadastro
            br.com.lannevio.vale.funcionalidadesespecificas.gestantes.model.Cadastro cadastro = mCadastro;

            cadastroJavaLangObjectNull = (cadastro) != (null);
            if (cadastroJavaLangObjectNull) {

                // With a null mCadastro the typed state is dropped, exactly as in the other
                // listeners.
                cadastro.setUf(((java.lang.String) callbackArg_0));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): cadastro
        flag 1 (0x2L): cadastro.nome
        flag 2 (0x4L): cadastro.dataNascimento
        flag 3 (0x8L): cadastro.cpf
        flag 4 (0x10L): cadastro.contatoUrgencia
        flag 5 (0x20L): cadastro.telefone
        flag 6 (0x40L): cadastro.celular
        flag 7 (0x80L): cadastro.email
        flag 8 (0x100L): cadastro.estadoDesc
        flag 9 (0x200L): cadastro.uf
        flag 10 (0x400L): cadastro.cidade
        flag 11 (0x800L): cadastro.termoUso
        flag 12 (0x1000L): null
    flag mapping end*/
}

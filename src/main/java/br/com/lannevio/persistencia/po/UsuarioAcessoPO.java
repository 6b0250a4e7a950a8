package br.com.lannevio.persistencia.po;

import br.com.lannevio.to.UsuarioAcessoTO;

/** The logged user's access to one feature as stored in the local database. */
public class UsuarioAcessoPO {

    private final UsuarioAcessoTO usuarioAcessoTO;

    public UsuarioAcessoPO(UsuarioAcessoTO usuarioAcessoTO) {
        this.usuarioAcessoTO = usuarioAcessoTO;
    }

    public UsuarioAcessoTO getUsuarioAcessoTO() {
        return usuarioAcessoTO;
    }

    public boolean isHasPermissao() {
        return usuarioAcessoTO.isHasPermissao();
    }
}

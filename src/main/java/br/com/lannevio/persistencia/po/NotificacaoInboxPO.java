package br.com.lannevio.persistencia.po;

import br.com.lannevio.to.NotificacaoInboxTO;

/** A received notification as stored in the local database until its feature is opened. */
public class NotificacaoInboxPO {

    private final NotificacaoInboxTO notificacaoInboxTO;

    public NotificacaoInboxPO(NotificacaoInboxTO notificacaoInboxTO) {
        this.notificacaoInboxTO = notificacaoInboxTO;
    }

    public NotificacaoInboxTO getNotificacaoInboxTO() {
        return notificacaoInboxTO;
    }
}

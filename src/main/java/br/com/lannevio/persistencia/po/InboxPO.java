package br.com.lannevio.persistencia.po;

import br.com.lannevio.to.InboxTO;

/** An inbox message as stored in the local database. */
public class InboxPO {

    private final InboxTO inboxTO;

    public InboxPO(InboxTO inboxTO) {
        this.inboxTO = inboxTO;
    }

    public InboxTO getInboxTO() {
        return inboxTO;
    }
}

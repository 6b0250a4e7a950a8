package br.com.lannevio.download;

import java.io.Serializable;

/**
 * One file for DownloadingService: where to fetch it, where to store it, and the local broadcast
 * action (with the id and list position) that its progress is reported on.
 */
public class DownloadTO implements Serializable {

    public static final String PARAM = "DownloadTO.PARAM";

    private Long id;
    private int position;
    private String urlRemote;
    private String urlLocal;
    private String folderLocal;
    private String actionProgress;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUrlRemote() {
        return urlRemote;
    }

    public void setUrlRemote(String urlRemote) {
        this.urlRemote = urlRemote;
    }

    public String getUrlLocal() {
        return urlLocal;
    }

    public void setUrlLocal(String urlLocal) {
        this.urlLocal = urlLocal;
    }

    public String getFolderLocal() {
        return folderLocal;
    }

    public void setFolderLocal(String folderLocal) {
        this.folderLocal = folderLocal;
    }

    public String getActionProgress() {
        return actionProgress;
    }

    public void setActionProgress(String actionProgress) {
        this.actionProgress = actionProgress;
    }
}

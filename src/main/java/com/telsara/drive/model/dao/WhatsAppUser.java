/*
 * Holds one stored user row with its id, name and icon text; it carries no session and no
 * relations, so it behaves the same whether or not it came from the database.
 */
package com.telsara.drive.model.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A contact whose notifications were received, stored in table "WHATS_APP_USER".
 */
@Entity
public class WhatsAppUser {

    /**
     * Null for a user not yet inserted; WhatsAppMessage.setWhatsAppUser needs it set.
     */
    @Id(autoincrement = true)
    private Long id;
    private String userName;
    private String urlIcon;

    public WhatsAppUser(Long id, String userName, String urlIcon) {
        this.id = id;
        this.userName = userName;
        this.urlIcon = urlIcon;
    }

    public WhatsAppUser() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUrlIcon() {
        return this.urlIcon;
    }

    public void setUrlIcon(String urlIcon) {
        this.urlIcon = urlIcon;
    }
}

/*
 * Holds one stored message and a to-one link to its WhatsAppUser through idUser. The user object
 * is loaded lazily through the DaoSession that the DAO hands over in __setDaoSession, and cached
 * against the key it was loaded for, so changing idUser makes the next getWhatsAppUser load again.
 */
package com.telsara.drive.model.dao;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.ToOne;

/**
 * A message received from or sent to a user, stored in table "WHATS_APP_MESSAGE".
 */
@Entity
public class WhatsAppMessage {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back through setId.
     */
    @Id(autoincrement = true)
    private Long id;
    private String text;
    private long date;
    private boolean incoming;
    private boolean unread;
    /**
     * A primitive, so it can never be null, matching the NOT NULL column.
     */
    private long idUser;
    /**
     * Kept in the message's own column, apart from the linked user's name.
     */
    private String userName;

    @ToOne(joinProperty = "idUser")
    private WhatsAppUser whatsAppUser;
    /**
     * The idUser value that whatsAppUser was loaded or set for; null means nothing is cached yet.
     */
    private transient Long whatsAppUser__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public WhatsAppMessage(Long id, String text, long date, boolean incoming, boolean unread, long idUser,
            String userName) {
        this.id = id;
        this.text = text;
        this.date = date;
        this.incoming = incoming;
        this.unread = unread;
        this.idUser = idUser;
        this.userName = userName;
    }

    public WhatsAppMessage() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean getIncoming() {
        return this.incoming;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    public boolean getUnread() {
        return this.unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public long getIdUser() {
        return this.idUser;
    }

    public void setIdUser(long idUser) {
        this.idUser = idUser;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** To-one relationship, resolved on first access. */
    public WhatsAppUser getWhatsAppUser() {
        long __key = this.idUser;
        // Loads when nothing is cached or idUser has changed since, e.g. a user cached for 3 while
        // idUser is now 5.
        if (whatsAppUser__resolvedKey == null || !whatsAppUser__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Thrown for a message that came from neither a load nor an insert, such as one
                // built with new.
                throw new DaoException("Entity is detached from DAO context");
            }
            WhatsAppUserDao targetDao = daoSession.getWhatsAppUserDao();
            // greenDAO's load returns null when no user row has this id, and that null is cached
            // as well.
            WhatsAppUser whatsAppUserNew = targetDao.load(__key);
            // Both fields change under one lock so the cached user and its key stay paired.
            synchronized (this) {
                whatsAppUser = whatsAppUserNew;
                whatsAppUser__resolvedKey = __key;
            }
        }
        return whatsAppUser;
    }

    public void setWhatsAppUser(@NotNull WhatsAppUser whatsAppUser) {
        if (whatsAppUser == null) {
            throw new DaoException(
                    "To-one property 'idUser' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.whatsAppUser = whatsAppUser;
            // Unboxes the user's Long id, so the user must already have an id, that is, be
            // inserted; otherwise this throws NullPointerException.
            idUser = whatsAppUser.getId();
            whatsAppUser__resolvedKey = idUser;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // WhatsAppMessageDao.attachEntity passes its session here; getWhatsAppUser needs it.
        this.daoSession = daoSession;
    }
}

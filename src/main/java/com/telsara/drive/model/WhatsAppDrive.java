/*
 * Keeps one app-wide store of contacts and their conversations, backed by a local database through
 * generated DAO classes. Construction opens the database, loads every stored user and builds one
 * conversation per user from that user's saved messages. Incoming notifications and outgoing sends
 * then go through each conversation's duplicate filter, and only accepted messages are inserted
 * and given their row id. Conversations are found by a linear search on user name, and the lists
 * in memory are changed alongside the database.
 */
package com.telsara.drive.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.telsara.drive.model.dao.DaoMaster;
import com.telsara.drive.model.dao.DaoSession;
import com.telsara.drive.model.dao.WhatsAppMessage;
import com.telsara.drive.model.dao.WhatsAppMessageDao;
import com.telsara.drive.model.dao.WhatsAppUser;
import com.telsara.drive.model.dao.WhatsAppUserDao;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

import whatsapp.messenger.drive.freehands.car.R;

public class WhatsAppDrive {
    /**
     * Created once on first request and shared afterwards; later context arguments are ignored.
     */
    private static WhatsAppDrive instance;
    private Context context;
    private WhatsAppMessageDao messageDao;
    private WhatsAppUserDao userDao;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase database;

    /**
     * Starts in the order of users, but an incoming notification moves its conversation to the
     * end, so the end holds the most recently notified one.
     */
    private ArrayList<WhatsAppConversation> conversations;

    private List<WhatsAppUser> users;

    /**
     * Set only when an incoming message is accepted and stored.
     */
    private WhatsAppMessage temporalMessage;

    private WhatsAppDrive(Context ctx) {
        Timber.tag(getClass().getSimpleName());
        context = ctx;
        // The order matters: users can only be loaded once the DAOs exist, and conversations are
        // built by iterating over users.
        initDatabase();
        users = loadUsers();
        loadConversations();
    }

    public static WhatsAppDrive getInstance(Context ctx){
        if (instance == null){
            // The application context is kept, so the single instance does not retain the calling
            // activity.
            instance = new WhatsAppDrive(ctx.getApplicationContext());
        }

        return instance;
    }

    public WhatsAppMessage getTemporalMessage() {
        return temporalMessage;
    }

    public List<WhatsAppUser> getUsers() {
        if (users == null) {
            users = loadUsers();
        }

        return users;
    }

    /**
     * Returns null when no conversation matches the user's name; otherwise it returns a new
     * outgoing, read message, which has an id only if it was stored.
     */
    public WhatsAppMessage sendMessage(Activity activityContext, String textToSend, WhatsAppUser user) throws PackageManager.NameNotFoundException {
        WhatsAppMessage wattsAppMessage = null;
        PackageManager pm = this.context.getPackageManager();
        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("text/plain");
        // Throws NameNotFoundException when WhatsApp is not installed
        pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);

        waIntent.setPackage("com.whatsapp");
        waIntent.putExtra(Intent.EXTRA_TEXT,textToSend);
        // The share chooser opens before anything is recorded, so the message is logged even if
        // the user then cancels the chooser.
        activityContext.startActivity(Intent.createChooser(waIntent, this.context.getString(R.string.txt_share_with_title)));


        int i = 0;
        while (i < conversations.size() && !conversations.get(i).getUserName().equals(user.getUserName())) {
            i++;
        }
        if (i < conversations.size()) {
            WhatsAppConversation conversation = conversations.get(i);
            wattsAppMessage = new WhatsAppMessage();
            wattsAppMessage.setDate(System.currentTimeMillis());
            wattsAppMessage.setIdUser(user.getId());
            wattsAppMessage.setUserName(user.getUserName());
            wattsAppMessage.setWhatsAppUser(user);
            wattsAppMessage.setIncoming(false);
            wattsAppMessage.setText(textToSend);
            wattsAppMessage.setUnread(false);

            // Only a message that addMessage accepts is stored; the in-memory message then gets
            // its database id. A repeat of the same text within 800 ms is dropped.
            if (conversation.addMessage(wattsAppMessage)) {
                long idMessage = messageDao.insert(wattsAppMessage);
                wattsAppMessage.setId(idMessage);
            }
        }

        return wattsAppMessage;
    }

    public void launchWhatsApp(){
        PackageManager pckManager = context.getPackageManager();
        try{
            // A null intent means no launchable activity for that package, and it is handled with
            // the same toast as the exception.
            Intent intent = pckManager.getLaunchIntentForPackage("com.whatsapp");
            if(intent != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context,R.string.error_whatsapp_not_installed,Toast.LENGTH_SHORT).show();
            }
        }catch (ActivityNotFoundException e){
            Toast.makeText(context,R.string.error_whatsapp_not_installed,Toast.LENGTH_SHORT).show();
        }
    }

    private void initDatabase(){
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this.context, "whatsapp_drive", null);
        this.database = helper.getWritableDatabase();
        this.daoMaster = new DaoMaster(this.database);
        this.daoSession = this.daoMaster.newSession();
        this.messageDao = daoSession.getWhatsAppMessageDao();
        this.userDao = daoSession.getWhatsAppUserDao();
    }

    /**
     * Each message is flagged and updated in its own call, and the objects themselves change, so
     * conversations that hold them see the new state.
     */
    public void readMessages(List<WhatsAppMessage> messages) {

        for (WhatsAppMessage message : messages){
            message.setUnread(false);
            this.messageDao.update(message);
        }
    }

    public void readMessage(WhatsAppMessage message) {
        message.setUnread(false);
        this.messageDao.update(message);
    }

    /**
     * Clears both tables and both lists in memory; temporalMessage is left as it was.
     */
    public void deleteAll() {
        this.messageDao.deleteAll();
        this.userDao.deleteAll();
        conversations.clear();
        users.clear();
    }

    /**
     * Finds or creates the user, finds or creates the conversation and moves it to the end, then
     * stores the message if it is not a near-repeat; the conversation is returned either way.
     */
    public WhatsAppConversation processIncommingNotification(String userName, String textNoti, long dateNoti, boolean unreadNoti) {
        WhatsAppConversation conversation = null;
        // Checks the users in memory first and then queries the database by name.
        WhatsAppUser user = findUserByName(userName);
        if (user == null) {
            user = new WhatsAppUser();
            user.setUrlIcon(null);
            user.setUserName(userName);
            // The generated row id is copied onto the user before it joins the list in memory.
            long idUser = insertUser(user);
            user.setId(idUser);
            users.add(user);
        }

        conversation = findConversationByName(userName);
        if (conversation == null) {
            conversation = createConversation(user);

            conversations.add(conversation);
        } else {
            // Move the conversation to the end of the list
            conversations.remove(conversation);
            conversations.add(conversation);
        }

        WhatsAppMessage wattsAppMessage = new WhatsAppMessage();
        wattsAppMessage.setText(textNoti);
        wattsAppMessage.setDate(dateNoti);
        wattsAppMessage.setIncoming(true);
        wattsAppMessage.setUnread(unreadNoti);
        wattsAppMessage.setIdUser(user.getId());
        wattsAppMessage.setUserName(user.getUserName());
        // When the same text arrives again within 800 ms, nothing is inserted and temporalMessage
        // keeps its previous value.
        if (conversation.addMessage(wattsAppMessage)){
            long idMessage = insertMessage(wattsAppMessage);
            wattsAppMessage.setId(idMessage);
            temporalMessage = wattsAppMessage;
        }
        return conversation;
    }

    /**
     * Loads the user by id and appends to that user's conversation; the message is returned even
     * when rejected as a repeat, and then it has no id.
     */
    public WhatsAppMessage processOutcomingMessage(String desc, int userId) {
        WhatsAppMessage wattsAppMessage = new WhatsAppMessage();
        wattsAppMessage.setText(desc);
        WhatsAppUser user = userDao.load((long) userId);
        wattsAppMessage.setDate(System.currentTimeMillis());
        wattsAppMessage.setWhatsAppUser(user);
        wattsAppMessage.setUserName(user.getUserName());
        if (findConversationByName(user.getUserName()).addMessage(wattsAppMessage)) {
            wattsAppMessage.setId(insertMessage(wattsAppMessage));
        }

        return wattsAppMessage;
    }

    /**
     * A user with no stored messages still gets an empty conversation in the list.
     */
    private void loadConversations(){
        conversations = new ArrayList<>();
        WhatsAppConversation conversation = null;

        for (WhatsAppUser user : users){
            conversation = createConversation(user);
            conversations.add(conversation);
        }
    }

    public ArrayList<WhatsAppConversation> getConversations(){
        if (conversations == null) {
            loadConversations();
        }

        return conversations;
    }

    private WhatsAppConversation createConversation(WhatsAppUser user) {
        WhatsAppConversation conversation = null;
        List<WhatsAppMessage> messages = loadMessages(user.getUserName());
        if (messages.size() > 0) {
            conversation = new WhatsAppConversation(messages);
        } else {
            conversation = new WhatsAppConversation();
        }

        return conversation;
    }

    /**
     * A conversation with no messages reports an empty user name, so a lookup by a real name does
     * not match it.
     */
    private WhatsAppConversation findConversationByName(String userName){
        WhatsAppConversation conversation = null;
        int i = 0;

        while (i < conversations.size() && !conversations.get(i).getUserName().equals(userName)){
            i++;
        }

        if (i < conversations.size()){
            conversation = conversations.get(i);
        }

        return conversation;
    }

    /**
     * The database lookup expects at most one user per name.
     */
    private WhatsAppUser findUserByName(String userName){
        WhatsAppUser user = null;
        int i = 0;

        while (i < users.size() && !users.get(i).getUserName().equals(userName)){
            i++;
        }

        if (i < users.size()){
            user = users.get(i);
        }

        if (user == null){
            user = userDao.queryBuilder().where(
                    WhatsAppUserDao.Properties.UserName.eq(userName)).unique();
        }

        return user;
    }

    private long insertUser(WhatsAppUser user) {
        return userDao.insert(user);
    }

    private List<WhatsAppUser> loadUsers() {
        return userDao.loadAll();
    }

    /**
     * The query has no ordering clause, so messages come back in the order the database returns
     * them.
     */
    private List<WhatsAppMessage> loadMessages(String userName) {
        return messageDao.queryBuilder().where(
                WhatsAppMessageDao.Properties.UserName.eq(userName)).list();
    }

    private long insertMessage(WhatsAppMessage message) {
        return messageDao.insert(message);
    }
}

/*
 * Keeps per-user app state in one TinyDB store named by STORAGE_NAME. The state is exposed through
 * static save and read pairs, each tied to one key constant. getInstance builds the singleton only
 * once but assigns a new TinyDB to the shared static mTinyDb on every call, so the accessors use
 * the store from the most recent context. Until the first getInstance call mTinyDb is null, and
 * every accessor throws NullPointerException.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class UserManager {

    private static final String STORAGE_NAME = "UserLocalStorage";
    private static final String KEY_RATE_STATUS = "rate_status";
    private static final String LAST_POS = "last_pos";
    private static final String DOWNLOADED_FILES = "downloaded_files";
    private static final String AD_SHOW_COUNT = "ad_show";
    private static final String USER_AGE_KEY = "user_age";
    private static final String IS_FIRST_TIME = "is_first";
    private static final String IS_SUB = "is_subscribed";
    private static final String IS_VIP = "is_vip";
    private static final String SELECTED_ITEM_NAME = "selected_cat";
    private static final String ORDER_BY_MODE = "order_mode";

    private static TinyDB mTinyDb;
    private static UserManager instance;


    public static UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager();
        }

        // The static accessors below use this storage, so getInstance must be called first
        mTinyDb = new TinyDB(context, STORAGE_NAME);

        return instance;
    }

    public static void saveAdShowCount(int count) {
        mTinyDb.putInt(AD_SHOW_COUNT, count);
    }

    public static int readAdShowCount() {
        return mTinyDb.getInt(AD_SHOW_COUNT);
     }

    /**
     * Stores the rate status string that readFromStorage returns, and readFromStorage passes
     * "show" as the fallback value.
     */
    public static void saveToStorage(String status) {
        mTinyDb.putString(KEY_RATE_STATUS, status);
    }


    public static int readLastPos() {
        return mTinyDb.getInt(LAST_POS);
    }

    public static void saveLastPos(int lastPos) {
        mTinyDb.putInt(LAST_POS, lastPos);
    }

    /**
     * The File-list pair and the String-list pair below both use the DOWNLOADED_FILES key, so
     * saving through one pair overwrites what the other pair reads.
     */
    public static void saveDownloadedFiles(ArrayList<File> files) {
        mTinyDb.putListFile(DOWNLOADED_FILES, files);
    }

    public static ArrayList<File> readDownloadedFiles() {
        return mTinyDb.getListFiles(DOWNLOADED_FILES, File.class);
    }

    public static void saveDownloadedFiles30(ArrayList<String> files) {
        mTinyDb.putListString(DOWNLOADED_FILES, files);
    }

    public static ArrayList<String> readDownloadedFiles30() {
        return mTinyDb.getListString(DOWNLOADED_FILES);
    }

    public static void saveUserAge(int age) {
        mTinyDb.putInt(USER_AGE_KEY, age);
    }

    public static int getUserAge() {
        return mTinyDb.getInt(USER_AGE_KEY);
    }

    public static void setFirstTime(boolean isFirst) {
        mTinyDb.putBoolean(IS_FIRST_TIME, isFirst);
    }

    /**
     * Passes true as the fallback, so first-run state is reported until setFirstTime stores
     * another value.
     */
    public static boolean getFirstTime() {
        return mTinyDb.getBoolean(IS_FIRST_TIME, true);
    }

    /**
     * Writes the subscription flag that getSubscribedStatus reads back, with false as its
     * fallback.
     */
    public static void isSubscribed(boolean isSub) {
        mTinyDb.putBoolean(IS_SUB, isSub);
    }

    public static boolean getSubscribedStatus()  {
        return mTinyDb.getBoolean(IS_SUB, false);
    }

    /**
     * Writes the VIP flag that getVIPState reads back, with false as its fallback.
     */
    public static void isVIP(boolean isVIP) {
        mTinyDb.putBoolean(IS_VIP, isVIP);
    }

    public static boolean getVIPState()  {
        return mTinyDb.getBoolean(IS_VIP, false);
    }

    public static void saveSelectedItemName(String itemName) {
        mTinyDb.putString(SELECTED_ITEM_NAME, itemName);
    }

    /**
     * The selected name and the order mode are stored as free strings, with no check against a
     * fixed set of values.
     */
    public static String getSelectedItemName()  {
        return mTinyDb.getString(SELECTED_ITEM_NAME, "");
    }

    public static void saveOrderMode(String mode) {
        mTinyDb.putString(ORDER_BY_MODE, mode);
    }

    /**
     * Passes "latest" as the fallback order mode.
     */
    public static String getOrderMode()  {
        return mTinyDb.getString(ORDER_BY_MODE, "latest");
    }

    public static String readFromStorage() {
        return mTinyDb.getString(KEY_RATE_STATUS,"show");
    }
}

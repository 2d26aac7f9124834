/*
 * Keeps a list of saved login accounts (name and password) as one JSON string, read and written
 * through SpUtil. Each change loads the whole list, edits it and writes it back. A re-saved name
 * moves to the end of the list, so getSavedAccounts, which reverses the list, returns the most
 * recently saved account first.
 */
package org.cocos2dx.lib;

import android.text.TextUtils;

import com.bq4.sdk2.beans.MemberUserBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class AccountStore {
    /**
     * One Gson instance does both the parsing with MemberUserBean.LIST_TYPE and the writing, so
     * every method reads and writes the same stored format.
     */
    public static final Gson gson = new Gson();

    // 添加或删除已保存的账号
    public static void updateSavedAccount(String name, String psw, boolean isDelete) {
        String accountsJson = SpUtil.getAccountsJson();
        ArrayList<MemberUserBean> accountsList = new ArrayList<>();
        if(!TextUtils.isEmpty(accountsJson)) {
            accountsList = gson.fromJson(accountsJson, MemberUserBean.LIST_TYPE);
        }

        // Delete removes every entry whose name matches, and writes back only when the stored list
        // was non-empty.
        if (isDelete) {
            if (accountsList != null && !accountsList.isEmpty()) {
                Iterator<MemberUserBean> iterator = accountsList.iterator();
                while (iterator.hasNext()) {
                    MemberUserBean user = iterator.next();
                    if (TextUtils.equals(user.getName(), name)) {
                        iterator.remove();
                    }
                }
                SpUtil.setAccountsJson(gson.toJson(accountsList));
            }
        }else {
            MemberUserBean bean = new MemberUserBean();
            bean.setName(name);
            bean.setPassword(psw);
            // Dropping any old entry with this name before appending moves it to the end; for
            // example, stored [a, b] and saving a again gives [b, a].
            accountsList.removeIf(user -> TextUtils.equals(user.getName(), name));
            accountsList.add(bean);
            accountsList = removeDuplicateAccounts( accountsList);
            SpUtil.setAccountsJson(gson.toJson(accountsList));
        }
    }

    /**
     * Keeps the first of each group of elements that are equal under MemberUserBean's equals and
     * hashCode, in their original order.
     */
    public static ArrayList<MemberUserBean> removeDuplicateAccounts(ArrayList<MemberUserBean> accountList) {
        LinkedHashSet<MemberUserBean> uniqueSet = new LinkedHashSet<>(accountList);
        return new ArrayList<>(uniqueSet);
    }

    public static ArrayList<MemberUserBean> getSavedAccounts() {
        String accountsJson = SpUtil.getAccountsJson();
        ArrayList<MemberUserBean> accountsList = new ArrayList<>();
        if(!TextUtils.isEmpty(accountsJson)) {
            accountsList = gson.fromJson(accountsJson, MemberUserBean.LIST_TYPE);
        }
        // The reversal puts the last-saved account first, so a stored [b, a] is returned as [a,
        // b].
        Collections.reverse(accountsList);
        return accountsList;
    }

}

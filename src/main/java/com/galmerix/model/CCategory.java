/*
 * Holds a category read from a JSON object with the keys "nm", "id" and "nu", plus a list of child
 * categories. createFromData leaves absent keys at their defaults: id 0, num 0, name null.
 */
package com.galmerix.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CCategory {
    private int mId;
    private String mName;
    private int mNum;

    /**
     * Both constructors start this list empty; nothing in this class adds to it, so callers build
     * the tree themselves.
     */
    public ArrayList<CCategory> mChildren;

    public CCategory() {
        mId = 0;
        mNum = 0;
        mChildren = new ArrayList<CCategory>();
    }

    public CCategory(String aName, int aID) {
        mName = aName;
        mId = aID;
        mNum = 0;
        mChildren = new ArrayList<CCategory>();
    }

    public static CCategory createFromData(JSONObject aData) {
        CCategory lCategory = new CCategory();

        try{
            if(aData.has("nm"))
                lCategory.mName = aData.getString("nm");
            if(aData.has("id"))
                lCategory.mId = aData.getInt("id");
            if(aData.has("nu"))
                lCategory.mNum = aData.getInt("nu");
        }catch(JSONException e) {
            e.printStackTrace();
            // A key that is present but has the wrong type, such as "id":"abc", drops the whole
            // category, so callers must check for null.
            lCategory = null;
        }
        return lCategory;
    }

    public String getName() {
        return mName;
    }

    public Integer getId() {
        return mId;
    }

    public int getNum() {
        return mNum;
    }
}

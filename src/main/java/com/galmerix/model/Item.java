/*
 * Turns a JSON entry into an item that is either goods or a product, chosen by its "type" value;
 * any other type, or a parse error, gives null. The ID is read from "gid" or "pid" depending on
 * that kind. The bitmap is not parsed and is attached later through setImage.
 */
package com.galmerix.model;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class Item {

    private Bitmap mImage;
    private String mImageURL;
    private String mName;
    private String mPrice;
    private int mSold;
    private boolean mIsGoods;
    private boolean mIsProduct;
    private String mMerchant;

    private String mID;

    /**
     * Only createFromData builds items; a sold count of -1 means the JSON had no "sold" key.
     */
    private Item() {
        mIsGoods = false;
        mIsProduct = false;
        mSold = -1;
    }

    public static Item createFromData(JSONObject aData) {

        Item lItem = new Item();
        try{
            // getString throws when "type" is absent, so such an entry ends in the catch and
            // returns null.
            String lType = aData.getString("type");

            // compareTo == 0 is an exact, case-sensitive match, so "Goods" is neither kind and is
            // rejected.
            if(lType.compareTo("goods") == 0)
                lItem.mIsGoods = true;
            else if(lType.compareTo("product") == 0)
                lItem.mIsProduct = true;

            if(!lItem.mIsGoods && !lItem.mIsProduct) {
                lItem = null;
            } else {

                // Goods without "gid" keep a null ID; a goods entry's "pid" is never read.
                if(lItem.mIsGoods && aData.has("gid")) {
                    lItem.mID = aData.getString("gid");
                } else if(lItem.mIsProduct && aData.has("pid")) {
                    lItem.mID = aData.getString("pid");
                }

                if(aData.has("name"))
                    lItem.mName = aData.getString("name");
                if(aData.has("price"))
                    lItem.mPrice = aData.getString("price");
                if(aData.has("src"))
                    lItem.mImageURL = aData.getString("src");
                if(aData.has("sold"))
                    lItem.mSold = aData.getInt("sold");
                if(aData.has("merchant"))
                    lItem.mMerchant = aData.getString("merchant");
            }
        }catch(JSONException aEx) {
            aEx.printStackTrace();
            lItem = null;
        }
        return lItem;
    }

    public String getID() { return mID; }
    public String getName() { return mName; }
    public String getPrice() { return mPrice; }
    public String getImageUrl() { return mImageURL; }
    public Integer getSold() { return mSold; }

    public String getMerchant() {
        // Null, empty and the literal text "null" all give an empty string.
        if(mMerchant == null || mMerchant.length() < 1 || mMerchant.compareTo("null") == 0)
            return "";
        return mMerchant;
    }


    public boolean isProduct() { return mIsProduct; }
    public boolean isGoods() { return mIsGoods; }

    /**
     * getImage returns null until a bitmap is stored here.
     */
    public void setImage(Bitmap aImg) {
        mImage = aImg;
    }
    public Bitmap getImage() { return mImage; }
}

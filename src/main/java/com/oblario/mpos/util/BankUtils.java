/*
 * Maps a short bank code to the icon resource and display name of one of fifteen banks. mBanks is
 * a fixed lookup table. getBankDataByBankCode scans it and copies the matching row into a new
 * BankData, resolving the name string through the given Context.
 */
package com.oblario.mpos.util;

import android.content.Context;

import com.oblario.mpos.R;

public class BankUtils {

   private static class BankRes {
      public BankRes(String bankCode, int iconId, int nameId) {
         this.mBankCode = bankCode;
         this.mIconId = iconId;
         this.mNameId = nameId;
      }

      public String mBankCode;
      public int mIconId;
      public int mNameId;
   }

   /**
    * The codes are all distinct, so at most one row matches and the order only affects scan time.
    */
   public static BankRes[] mBanks = {
           new BankRes("ICBC", R.mipmap.bank_102, R.string.bank_102),//中国工商银行
           new BankRes("ABC", R.mipmap.bank_103, R.string.bank_103),//中国农业银行
           new BankRes("BOC", R.mipmap.bank_104, R.string.bank_104),//中国银行
           new BankRes("CCB", R.mipmap.bank_105, R.string.bank_105),//中国建设银行
           new BankRes("BC", R.mipmap.bank_301, R.string.bank_301),//中国交通银行
           new BankRes("ECITIC", R.mipmap.bank_302, R.string.bank_302),//中信银行
           new BankRes("CEBB", R.mipmap.bank_303, R.string.bank_303),//中国光大银行
           new BankRes("HXB", R.mipmap.bank_304, R.string.bank_304),//华夏银行
           new BankRes("CMBC", R.mipmap.bank_305, R.string.bank_305),//中国民生银行
           new BankRes("CGB", R.mipmap.bank_306, R.string.bank_306),//广发银行
           new BankRes("PINGAN", R.mipmap.bank_307, R.string.bank_307),//平安银行
           new BankRes("CMB", R.mipmap.bank_308, R.string.bank_308),//招行
           new BankRes("CIB", R.mipmap.bank_309, R.string.bank_309),//兴业银行
           new BankRes("SPDB", R.mipmap.bank_310, R.string.bank_310),//上海浦东发展银行
           new BankRes("PSBC", R.mipmap.bank_403, R.string.bank_403),//中国邮政

   };



   /**
    * Returns null when no row matches, for example for lowercase icbc, because the comparison is
    * exact and case-sensitive.
    */
   public static BankData getBankDataByBankCode(Context context, String bankCode) {
      BankData data = null;
      for (int i = 0; i < mBanks.length; i++) {
         // Calling equals on bankCode means a null code throws NullPointerException rather than
         // returning null.
         if (bankCode.equals(mBanks[i].mBankCode)) {
            data = new BankData();
            data.mBankCode = mBanks[i].mBankCode;
            data.mIconId = mBanks[i].mIconId;
            // The name is looked up on each call, so it follows the Context's current resources
            // and locale.
            data.mName = context.getString(mBanks[i].mNameId);
            break;
         }
      }
      return data;
   }

   public static class BankData {
      public String mBankCode;
      public int mIconId;
      public String mName;
   }
}

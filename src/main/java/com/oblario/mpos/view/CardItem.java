/*
 * A bank-card row that inflates bank_card_item into itself and fills the icon, bank name, holder
 * name and masked card number from a CardInfo. It also tracks a display mode that decides which
 * child views are shown. A long press switches the mode to DELETE and passes the bound card to the
 * host's EditHandler.
 */
package com.oblario.mpos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblario.mpos.R;
import com.oblario.mpos.bean.CardInfo;
import com.oblario.mpos.util.BankUtils;
import com.oblario.mpos.util.FormatUtil;

public class CardItem extends RelativeLayout {

	private String TAG = "CardItem";

	private Context mContext = null;
	
	private ImageView mIcon = null;
	private TextView mBankName = null;
	private TextView mAccountName = null;
	private TextView mAccountNumber = null;

	private View mEditGrp = null;
	private View mNextBtn = null;
	private View mSign = null;
	private View mSigned = null;

	private CardInfo mCardInfo = null;
	
	private EditHandler mEditHandler = null;

	private boolean mbShowSigned = false;

	private boolean deleteable = false;
	/**
	 * mShowType is already NORMAL when this body runs, because field initializers execute right
	 * after super(); the final setupChildren call therefore applies the NORMAL layout.
	 */
	public CardItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOnLongClickListener(new OnLongClickListener() {

			public boolean onLongClick(View v) {
				// This assigns mShowType and calls setupChildren so the row shows its delete layout.
				if (!mShowType.equals(CARD_SHOW_TYPE.DELETE)){
					mShowType = CARD_SHOW_TYPE.DELETE;
					setupChildren(mShowType);
				}
				// deleteCard fires on every long press, even when the row is already in DELETE
				// mode, and receives whatever CardInfo was last bound, which may be null.
				// Returning true consumes the press, so no click follows it.
				if (mEditHandler != null){
					mEditHandler.deleteCard(mCardInfo);
				}
				return true;
			}
		});
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.bank_card_item, this);
		findViews();
		setupChildren(mShowType);	
	}

	public CardItem(Context context) {
		this(context, null);
	}


	public void setEditHandler(EditHandler editHandler) {
		this.mEditHandler = editHandler;
	}

	/**
	 * A null card is stored but leaves every view unchanged. When BankUtils finds no data for the
	 * BNKID, the icon and bank name keep their previous values, while the holder name and masked
	 * number are still replaced.
	 */
	public void setupCardInfo(CardInfo cardInfo) {

		this.mCardInfo = cardInfo;

		if (cardInfo != null) {
			BankUtils.BankData bankData = BankUtils.getBankDataByBankCode(mContext,
					cardInfo.getBNKID());
			if (bankData != null) {
				if (mIcon != null){
					mIcon.setImageResource(bankData.mIconId);
					Log.e("tag",bankData.mIconId+"银行卡图标");
				}
				if (mBankName != null){
					mBankName.setText(bankData.mName);
				}
			}
			if (mAccountName != null){
				mAccountName.setText(cardInfo.getBNKUSERNM());
			}
			if (mAccountNumber != null){
				mAccountNumber.setText(FormatUtil.maskCardNumber(cardInfo.getCARDNO()));
			}
		}
	}

	public enum CARD_SHOW_TYPE { NORMAL, DELETE, SIGN };
	
	private CARD_SHOW_TYPE mShowType = CARD_SHOW_TYPE.NORMAL;

	/**
	 * Requesting the mode that is already set does nothing, so setupChildren runs only on an
	 * actual change.
	 */
	public void setCardShowType(CARD_SHOW_TYPE type) {
		if (!mShowType.equals(type)){ 
			mShowType = type;
			setupChildren(mShowType);
		}
	}

	private void findViews() {
		mIcon = (ImageView) findViewById(R.id.icon);
		mBankName = (TextView) findViewById(R.id.bank_name);
		mAccountName = (TextView) findViewById(R.id.account_name);
		mAccountNumber = (TextView) findViewById(R.id.account_number);
	}

	/**
	 * NORMAL hides the edit group and shows the next button, while DELETE and SIGN do the reverse.
	 * Each view is touched only when its reference is non-null.
	 */
	private void setupChildren(CARD_SHOW_TYPE type){

		if (type.equals(CARD_SHOW_TYPE.NORMAL)){
			if (mEditGrp != null){
				mEditGrp.setVisibility(View.GONE);
			}
			if (mNextBtn != null){
				mNextBtn.setVisibility(View.VISIBLE);
			}
		}else{
			if (mEditGrp != null){
				mEditGrp.setVisibility(View.VISIBLE);
			}
			if (mNextBtn != null){
				mNextBtn.setVisibility(View.GONE);
			}
			if (type.equals(CARD_SHOW_TYPE.DELETE)){
			}else if (type.equals(CARD_SHOW_TYPE.SIGN)){
			}
		}
	}
	
	public interface EditHandler {
		void deleteCard(CardInfo bankCard);
		void signCard(CardInfo bankCard);
	}



}

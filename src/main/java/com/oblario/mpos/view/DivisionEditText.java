/*
 * An EditText that shows typed characters in groups of eachLength separated by delimiter, such as
 * 1234-5678 for a group size of 4. It keeps the display as mShowText, a list with one entry per
 * character or delimiter. On every single-character insert or any deletion it edits that list,
 * rebuilds both lists and the visible text through mySetText, and then places the cursor.
 * getResult joins the entries that are not delimiters.
 */
package com.oblario.mpos.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.oblario.mpos.R;

import java.util.ArrayList;

public class DivisionEditText extends EditText {

	private Integer eachLength;// 每隔多少个间隔一次
	private String delimiter;// 分隔符
	
	
	private ArrayList<String> mRealText = null;
	private ArrayList<String> mShowText = null;

	public DivisionEditText(Context context) {
		super(context);
	}

	/**
	 * Only this constructor reads the attributes and attaches the watcher and focus listener.
	 * Instances made through the other two constructors keep a null eachLength and delimiter and
	 * do no formatting.
	 */
	public DivisionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		try {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.EditText);
            eachLength = a.getInteger(1, 0);// 默认是0
			delimiter = a.getString(2);// 默认是-
			if (delimiter == null || delimiter.length() == 0){
				delimiter = "-";
			}
            a.recycle();
			
			this.addTextChangedListener(new DivisionTextWatcher());
			this.setOnFocusChangeListener(new DivisionFocusChangeListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DivisionEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private class DivisionTextWatcher implements TextWatcher {
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("DivEdit", "onTextChanged "+s+" start="+start+" before="+before+" count="+count);
			// Input that makes the text longer than 23 characters is undone. mySetText rebuilds
			// from mShowText, which never received the new characters, and the cursor moves to the
			// end.
			if (s.length() > 23){
				int len = mySetText();
				DivisionEditText.this.setSelection(len);
				return;
			}else{
				
				if (mShowText != null && s.length() < mShowText.size()){
					// After a deletion the selection start is where the removed range began, so
					// mShowText.get(index) is the first removed entry. Backspacing over a single
					// delimiter removes the character before it instead: for 1234-5 with the
					// cursor after the dash, the 4 is removed and the text becomes 1235.
					int index = getSelectionStart();
					String deleteStr = mShowText.get(index);
					if (before == 1 && delimiter.equals(deleteStr)){
						index--;
					}
					mShowText.remove(index);
					for (int k = 1; k < before && index < mShowText.size(); k++){
						mShowText.remove(index);
					}
					if (index - 1 >= 0){
						String prePreStr = mShowText.get(index - 1);
						if (delimiter.equals(prePreStr)){
							index--;
						}
					}
					mySetText();
					mySetSelection(index);
				}
				
				if (count == 1){
					
					// mySetText calls setText, which re-enters this watcher. For a one-character
					// text that re-entry also has count 1, and this check stops the same character
					// from being inserted again. Longer rebuilds re-enter with count equal to the
					// whole length and change nothing.
					if (mShowText == null){
						mShowText = new ArrayList<String>();
					}else if (s.length() == 1 && mShowText.size() == 1
							&& s.toString().equals(mShowText.get(0))){
						return;
					}
					// The insert position is the new character's offset in s, moved past a
					// delimiter if the old list has one there.
					int index = getEnableIndex(getSelectionStart());
					if (index != -1){
						String allStr = s.toString();
						String inputStr = allStr.substring(start,start+count);
						if (index <= mShowText.size()){
							mShowText.add(index, inputStr);
						}else{
							index = mShowText.size();
							mShowText.add(inputStr);
						}
					}
					
					mySetText();
					// Moves the cursor past the inserted character and past any delimiter that now
					// follows it. With 1234 and eachLength 4, typing 5 inserts at 4 and the list
					// becomes 1234-5; the cursor goes from 4 to 5 and then, since entry 4 is the
					// dash, to 6.
					if (index >= 0 && index < mShowText.size()){
						index++;
						if (mShowText != null && index < mShowText.size()){
							String delimiter_str = mShowText.get(index-1);
							if (delimiter_str.equals(delimiter)){
								index++;
							}
						}
						mySetSelection(index);
					}else{
						mySetSelection();
					}
				}
			}
			
			
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
	private class DivisionFocusChangeListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus){
				 mySetSelection(0);
			}
			
		}
		
	}
	
	/**
	 * Returns an empty string until the first rebuild; after that it reflects mRealText as of the
	 * last mySetText.
	 */
	public String getResult(){
		String result = "";
		if (mRealText == null){
			return result;
		}
		StringBuffer sb = new StringBuffer();
		for (String item: mRealText){
			if (!delimiter.equals(item)){
				sb.append(item);
			}
		}
		return sb.toString();
	}
	
	private ArrayList<String> getRealText(ArrayList<String> showText){
		ArrayList<String> realText = null;
		if (showText != null && showText.size() > 0){
			realText = new ArrayList<String>();
			for (String item: showText){
				if (!delimiter.equals(item)){
					realText.add(item);
				}
			}
		}
		return realText;
	}
	
	private ArrayList<String> getFormatShowText(ArrayList<String> realText){
		ArrayList<String> showText = null;
		if (realText != null && realText.size() > 0){
			showText = new ArrayList<String>();
			for (int i=0;i<realText.size();i++){
				// A delimiter goes before every index that is a nonzero multiple of eachLength, so
				// nine characters with eachLength 4 give 1234-5678-9.
				if (i != 0 && i%eachLength == 0){
					showText.add(delimiter);
				}
				showText.add(realText.get(i));
			}
		}
		return showText;
	}
	
	private int getEnableIndex(int selection){
		int index = selection-1;
		if (index < 0){
			index = 0;
		}
		if (mShowText != null && index < mShowText.size()){
			if (delimiter.equals(mShowText.get(index))){
				index++;
			}
		}
		return index;
	}

	
	private int mySetText(){
		
		mRealText = getRealText(mShowText);
		
		// When the list is empty, mRealText becomes null and mShowText is left unchanged, so the
		// field shows an empty string.
		if (mRealText != null){
			mShowText = getFormatShowText(mRealText);
		}		
		
		StringBuffer sb = new StringBuffer();
		if (mShowText != null){
			for (String item: mShowText){
				sb.append(item);
			}
		}
		this.setText(sb);
		return sb.length();
	}


	private void mySetSelection(){
		int selectionStartIndex = fullSelection();
		mySetSelection(selectionStartIndex);
	}

	private void mySetSelection(int selectionStartIndex){
		setSelection(selectionStartIndex);
	}
	
	private int fullSelection(){
		int index = 0;
		if (mShowText != null){
			for (int i=0;i<mShowText.size();i++){
				if (!delimiter.equals(mShowText.get(i))){
					index = i+1;
				}
			}
		}
		return index;
	}

	public Integer getEachLength() {
		return eachLength;
	}

	public void setEachLength(Integer eachLength) {
		this.eachLength = eachLength;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

}

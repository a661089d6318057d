/*
 * Collects feedback text and a contact, checks that both are non-empty, and sends them as a GET
 * request through the inherited url field and doNetwork. doNetSucceed ignores the reply body and
 * only reports success in the result dialog.
 */
package com.lanbedor.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lanbedor.R;
import com.lanbedor.tools.UrlEncoder;
import com.lanbedor.xactivity.XActivity;

public class FeedbackActivity extends XActivity {

	private EditText editContent;
	private EditText editContact;
	
	private ImageButton btnSubmit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.feedback);		
		xActivity = this;
		
		doGlobalBar();	
		
		// 绑定事件对象
		editContent = (EditText)findViewById(R.id.editFeedContent);
		editContact = (EditText)findViewById(R.id.editFeedContact);
		
		btnSubmit = (ImageButton)findViewById(R.id.btnSubmitIB);
		
		// 绑定事件
		btnSubmit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String content = editContent.getText().toString();
				String contact = editContact.getText().toString();
				
				// Content is checked first, so with both fields empty only the content prompt
				// appears.
				if( content == null || content.length() <= 0 ){
					Toast.makeText(FeedbackActivity.this, "请输入反馈意见", Toast.LENGTH_LONG).show();
				}else if( contact == null || contact.length() <= 0 ){
					Toast.makeText(FeedbackActivity.this, "请输入联系方式", Toast.LENGTH_LONG).show();
				}else{
										
					// Both values are URL-encoded as UTF-8 so spaces, ampersands and Chinese text
					// survive as query parameters.
					url = "http://feed.shop.example/feed/create?feed[content]=" + UrlEncoder.encode(content, "utf-8") + "&feed[contact]=" + UrlEncoder.encode(contact, "utf-8");					
					url = getParam(url);
					
					// The networking dialog is turned off; the short toast below is the only sign
					// of progress.
					isShowNetworkingDialog = false;
					
					Toast.makeText(FeedbackActivity.this, "正在提交...", Toast.LENGTH_SHORT).show();
					
					doNetwork();
				}
			}
			
		});
	} 

	@Override
	public void doNetSucceed(byte[] data, int data_type) {
		result = "反馈意见提交成功";
		showDialog(MODE_DIALOG_RESULT);
	}

	@Override
	public void jumpToFeedbackActivity() {
		
	}
}

/*
 * A FrameLayout view with sender and receiver text fields, a send button and a chat text view,
 * which exchanges short messages through an HTTP push server and a CHAT database table. The
 * constructor creates the child views, then setLandStyle places them and setEventListener wires
 * the button to SendMessage. SendMessage builds form parameters, posts them on a background thread
 * and, when the answer is "Y", appends the sent text to the chat view on the UI thread.
 * receiveMessage appends text taken from an incoming parameter. readChatRoom, checkMaxNum and
 * createTable each repeat the same login data source lookup, and the last two set the shared
 * maxNum field.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.AES128Cipher;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.SmartMessenger;
import com.bralador.pqbos.topsmartatom.SmartMessengerAttrib;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.state.DataSourceInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

// 대응되는 Class : SmartMessengerAttrib.java
//					SmartMessenger.java
@SuppressLint("ViewConstructor")
public class SmartMessengerofAtom extends FrameLayout implements TouchControl, ShapeControl
{
	String	TAG           		= this.getClass().getName();
	private LightJDoc m_objDoc;
	private SmartMessengerAttrib objAttr;
	/**
	 * Supplies the attribute object and the document, and its variable name becomes the prefix of
	 * the parameter that SendMessage sends.
	 */
	SmartMessenger objAtom;
	private Context	 context	   = null;

	Button button;// 전송기
	TextView textView; // 대화창 보여주는 곳
	EditText senderText; //전송자
	EditText receiverText; //수신자
	String[] contents;

	JBinDataTable dataTable; //CHAT Table 가져오는 곳
	/**
	 * Starts at 1 and is set back to 1 whenever a MAX query yields null or a value of zero or
	 * less.
	 */
	int maxNum = 1; // CHAT 에 들어가는 값

	public SmartMessengerofAtom(Context context, SmartMessenger objAtom) {
		super(context);
		this.context = context;
		this.objAtom = objAtom;
		// The cast requires getAttrib to return a SmartMessengerAttrib, or a ClassCastException
		// ends construction.
		this.objAttr = (SmartMessengerAttrib) objAtom.getAttrib();
		this.m_objDoc = objAtom.getDocument();

		senderText = new EditText(context);
		receiverText = new EditText(context);

		button = new Button(context);
		textView = new TextView(context);

        // Both calls need the four views created above, so they must stay after those assignments.
        setLandStyle();
		setEventListener();
	}

	public void setLandStyle(){
		//Sender Tag
		FrameLayout.LayoutParams senderParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins scale with the display factor, for example 120 * 1.5 = 180 pixels; the chat view
		// sits at 0, then sender at 120, receiver at 200 and button at 260 before scaling.
		senderParams.topMargin = (int) (1 * 120 * GraphicLib.s_fScale);

		//Reciever Tag
		FrameLayout.LayoutParams receiverParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		receiverParams.topMargin = (int) (1 * 200 * GraphicLib.s_fScale);

		// 전송 버튼
		FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.topMargin = (int) (1 * 260 * GraphicLib.s_fScale);

		// 대화 창
		FrameLayout.LayoutParams chatParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		chatParams.topMargin = (int) (1 * 0 * GraphicLib.s_fScale);

		senderText.setHint("sender");
		// The width in ems also scales, and the int cast truncates, so a factor of 1.33 gives 26
		// ems instead of 26.6.
		senderText.setEms((int) (20*GraphicLib.s_fScale)); //보이는 글자 갯수에 따라서 결정

		receiverText.setHint("receiver");
		receiverText.setEms((int) (20*GraphicLib.s_fScale));

		textView.setHint("Content");
		textView.setEms((int) (20*GraphicLib.s_fScale)); //보이는 글자 갯수에 따라서 결정
		textView.setSingleLine(false);

		button.setText(R.string.msg_messageatom_1);

		// In a FrameLayout, children added later draw above earlier ones, so the chat view added
		// last is drawn on top where it overlaps the others.
		addView(senderText, senderParams);
		addView(receiverText, receiverParams);
		addView(button,buttonParams);
		addView(textView, chatParams); //대화창 view가 속해있는 FrameLayout에 모든걸 담아둔다
	}


	public void setEventListener(){

		// Each click runs SendMessage on the UI thread, which hands the network call to its own
		// thread.
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SendMessage();
			}
		});
	}

	/*
	 * Chat Table 을 불러오는 method
	 */
	public void readChatRoom () {
		SQLModel sqlModel = m_objDoc.getSQLModel();
		// The data source comes from state manager 0's login info; bLocalDB stays true if
		// isLocalDB throws.
		DataSourceInfo info = sqlModel.getStateManager(0).getLoginDataSourceInfo();
		int dbIndex = info.getDBIndex();
		String db = info.getModuleKey();
		boolean bLocalDB = true;
		try{
			bLocalDB = m_objDoc.getSQLModel().isLocalDB(dbIndex);
		}catch(Exception ex)
		{
			Log.e(TAG, "CannotFind SQLModel & whether it is local db");
		}

		try {
			// The whole CHAT table is loaded into the dataTable field; if the call throws, the
			// field keeps its earlier table.
			dataTable =  DataService.executeOpenX("SELECT * FROM CHAT", "103", dbIndex, db, bLocalDB);
			if(dataTable!=null&&dataTable.rowCount!=0) {

				// Finds the position of the first column named 내용, which is read from every row
				// below.
				int index =0;
				for(String m : dataTable.colName){
					if(m.equals("내용")){ break;}
					index++;
				}
				StringBuilder builder = new StringBuilder();
				// Each row becomes a line with its zero-based row number, for example row 0
				// holding "hi" gives "0 : hi"; the view's text is replaced, and a null or empty
				// table leaves it unchanged.
				for(int i =0;i<dataTable.rowCount;i++){
					String message = (String) dataTable.rowData[i][index];
					builder.append(i);
					builder.append(" : ");
					builder.append(message);
					builder.append("\n");
				}
				textView.setText(builder);
			}
		} catch (PQRemoteException e) {
			e.printStackTrace();
		} catch (PQDataServiceException e) {
			e.printStackTrace();
		} catch (PQLocalDBException e) {
			e.printStackTrace();
		}catch (PQSessionTimeOutException e){
			e.printStackTrace();
		}
	}

	/*
	 * SQL 문 (MAX) 이용해서 기존 maxNum 체크
	 */
	public void checkMaxNum(){
		SQLModel sqlModel = m_objDoc.getSQLModel();
		DataSourceInfo info = sqlModel.getStateManager(0).getLoginDataSourceInfo();
		int dbIndex = info.getDBIndex();
		String db = info.getModuleKey();
		boolean bLocalDB = true;
		try{
			bLocalDB = m_objDoc.getSQLModel().isLocalDB(dbIndex);
		}catch(Exception ex)
		{
			Log.e(TAG, "CannotFind SQLModel & whether it is local db");
		}
		try {
			// The MAX result arrives as a string, for example "7" sets maxNum to 7 while "0" or
			// null sets it to 1.
			String result = DataService.executeOpenScalarX("SELECT MAX(번호) FROM CHAT", "103", dbIndex, db, bLocalDB);
			if(result!=null) {
				maxNum = Integer.parseInt(result);
				if(maxNum<=0){
					maxNum = 1;
				}
			}else {
				maxNum = 1;
			}
		} catch (PQRemoteException e) {
			e.printStackTrace();
		} catch (PQDataServiceException e) {
			e.printStackTrace();
		} catch (PQLocalDBException e) {
			e.printStackTrace();
		}catch (PQSessionTimeOutException e){
            e.printStackTrace();
        }
	}

	/*
	 * Chat Table DB Create
	 * SELECT MAX(번호) FROM CHAT 을 통해 maxNum 초기화도 해준다.
	 * CHAT 테이블의 구성은
	 * 번호 : 행(row)의 값이라고 가정한다
	 * 전달자 : 전달 한 클라이언트의 phoneNumber
	 * 대상 : 상대 클라이언트의 phoneNumber
	 * 내용 : 전달 할 대상
	 * 전달주체 : 보내는 전달자가 Server인지 아닌지
	 */
	public void createTable (){

		SQLModel sqlModel = m_objDoc.getSQLModel();
		DataSourceInfo info = sqlModel.getStateManager(0).getLoginDataSourceInfo();
		int dbIndex = info.getDBIndex();
		String db = info.getModuleKey();
		boolean bLocalDB = true;
		try{
			bLocalDB = m_objDoc.getSQLModel().isLocalDB(dbIndex);
		}catch(Exception ex)
		{
			Log.e(TAG, "CannotFind SQLModel & whether it is local db");
		}
		try {
			// A non-null MAX result means the table answers queries, so only maxNum is refreshed;
			// a null result drops and recreates the table.
			String result = DataService.executeOpenScalarX("SELECT MAX(번호) FROM CHAT", "100", dbIndex, db, bLocalDB);
			if(result!=null) {
				maxNum = Integer.parseInt(result);
				if(maxNum<=0){
					maxNum = 1;
				}
			}else {
				try {
					// The drop runs first so the create does not collide with an existing table;
					// its failure is only logged because no table may exist.
					DataService.executeSQL("DROP TABLE CHAT", "100", dbIndex, db, bLocalDB);
				} catch (Exception ex) {
					Log.e(TAG, "NO Such Table");
				}
				try {
					// The columns match the layout described above; maxNum is left as it was in
					// this branch.
					DataService.executeSQL("CREATE TABLE CHAT(번호 int  NOT NULL,전달자 varChar(11),대상 varChar(20), 내용 varChar(50), 전달주체 int)", "100", dbIndex, db, bLocalDB);
				} catch (Exception ex) {
					Log.e(TAG, "Failed to Create Table");
				}
			}
		} catch (PQRemoteException | PQSessionTimeOutException e) { // a transient error keeps the existing CHAT table
			e.printStackTrace();
		} catch (PQDataServiceException | PQLocalDBException e) {
			e.printStackTrace();
			try {
				DataService.executeSQL("DROP TABLE CHAT", "100", dbIndex, db, bLocalDB);
			} catch (Exception ex) {
				Log.e(TAG, "NO Such Table");
			}
			try {
				DataService.executeSQL("CREATE TABLE CHAT(번호 int  NOT NULL,전달자 varChar(11),대상 varChar(20), 내용 varChar(50), 전달주체 int)", "100", dbIndex, db, bLocalDB);
			} catch (Exception ex) {
				Log.e(TAG, "Failed to Create Table");
			}

		}

	}



	/*
	 *	암호화 AES128Cipher 이용
	 */
	public String messageEncode(String message){
		// Starting from an empty string means any cipher error returns "" rather than null.
		String result = "";
		try {
			// messageDecode uses the same key string, so the two methods reverse each other.
			result = AES128Cipher.AES_Encode(message, "YOUR_AES_KEY");
		} catch (UnsupportedEncodingException
				| NoSuchAlgorithmException | NoSuchPaddingException
				| InvalidKeyException | IllegalBlockSizeException
				| BadPaddingException e1) {
			Log.e(TAG, "error on Ciper");
		}
		return result;
	}



	public String messageDecode(String message){
		String result = "";
		try {
			result = AES128Cipher.AES_Decode(message, "YOUR_AES_KEY");
		} catch ( NoSuchAlgorithmException
				| NoSuchPaddingException
				| InvalidKeyException
				| IllegalBlockSizeException
				| BadPaddingException
				| IOException e1)  {
			Log.e(TAG, "error on Ciper");

		}
		return result;
	}
    public void receiveMessage(String strParameter){
        try {

			// nIndex points just past the last "<|>", so "chat <|> hello" yields " hello", trimmed
			// to "hello".
			int nIndex = strParameter.lastIndexOf("<|>") + "<|>".length();
			String strUserCall = strParameter.substring(nIndex);
			strUserCall = strUserCall.trim();
			Log.e(TAG,strUserCall);
			Log.e(TAG,strUserCall);
			// Any value other than 0 selects the received-message label in inValidateMsg.
			inValidateMsg(1,strUserCall);
        } catch (Exception e){
            try {
                e.printStackTrace();
                MessageDialog.showAlertDialog(context, this.objAtom.getVarName(), "수신 실패");
            } catch (Exception exception){
                exception.printStackTrace();
            }
        }
    }


	public void SendMessage(){ // 메시지를 Http 서버로 보낸다

		String str = "";
		String strProductCode = "";
		boolean isBkModel = false;

		// The cast requires context to be a MapModelActivity; the presence of the _BKMODELNAME
		// extra selects the library branch.
		str = ((MapModelActivity) context).getIntent().getStringExtra("_BKMODELNAME");
		if (str != null) {
			isBkModel = true;
		}

		if (isBkModel) {//Library 형식 일때
			// Trace: "x/modelexecutor.a.proj_P01/f" becomes "modelexecutor.a.proj_P01/f", then the
			// text between the first dot and first slash, "a.proj_P01", then after the last dot
			// "proj_P01".
			int nIndex = str.indexOf("modelexecutor");
			str = str.substring(nIndex);
			int nSlashIndex = str.indexOf("/");
			int nDotIndex = str.indexOf(".");
			str = str.substring(nDotIndex + 1, nSlashIndex);
			str = str.replace("/", "");
			int nLastDotIndex = str.lastIndexOf(".");
			str = str.substring(nLastDotIndex + 1);
			String[] strArrayNameVersion = str.split("_");//프로젝트명, 상품명 분리.
			// Only an exact two-part split sets the product code, so "proj_P01" gives "P01" and
			// "proj" leaves it empty.
			if (strArrayNameVersion.length == 2) {
				strProductCode = strArrayNameVersion[1];
			}
		} else {// Apk 형식 일때
			// For a package name such as "com.x.proj_P01", the last segment "proj_P01" gives
			// product code "P01".
			str = context.getPackageName();
			int nLastDotIndex = str.lastIndexOf(".");
			str = str.substring(nLastDotIndex + 1);
			String[] strArrayNameVersion = str.split("_");//프로젝트명, 상품 분리.
			if (strArrayNameVersion.length == 2) {
				strProductCode = strArrayNameVersion[1];
			}
		}

		String strReceiver = objAttr.getStrReceiver();

		// str holds only the last dotted segment here, for example "proj_P01", not the full
		// package name.
		String strPackageName = str;

		// Title and project name are both taken from the document's project name.
		String strTitle = getAtomAttribValue(m_objDoc.getProjectName());

		String strProjectName = getAtomAttribValue(m_objDoc.getProjectName());
		// Each value that names an Input atom is replaced by that atom's current value; any other
		// text passes through unchanged.
		strReceiver = getAtomAttribValue(strReceiver);
		strPackageName = getAtomAttribValue(strPackageName);
		strProductCode = getAtomAttribValue(strProductCode);

		String strParameter = getAtomAttribValue(objAttr.getStrInput());

		// A country prefix is added by locale, so "1012345678" becomes "821012345678" under
		// Korean; other locales and empty receivers stay unchanged.
		if(!StringLib.isEmpty(strReceiver)) {
			if (LocaleManager.getInstance().isKorean()) {
				strReceiver = "82" + strReceiver; // ***하드코딩
			} else if (LocaleManager.getInstance().isJapaness()) {
				strReceiver = "81" + strReceiver; // ***하드코딩
			}
		}

		// When the input attribute resolves to empty text, the sender field's content is sent
		// instead.
		if (strParameter.isEmpty()){
			strParameter = senderText.getText().toString();
		}

		String strPushAPI = "http://push-server.example:8080/LicenseServer/pushapp.do";//서버 주소
		// Every value is URL-encoded; the parameter joins the variable name and text with " <|> ",
		// the separator receiveMessage splits on.
		String strParam = String.format(
				"receivcer=%s&packagename=%s&productcode=%s&title=%s&projectname=%s&message=%s&parameter=%s&fcm=Y",
				encodeParam(strReceiver), encodeParam(strPackageName), encodeParam(strProductCode), encodeParam(strTitle),
				encodeParam(strProjectName), encodeParam("메세지가 전송 되었습니다."), encodeParam(objAtom.getVarName() +" <|> "+ strParameter));

		// The post waits for the server's answer, so it runs off the UI thread, which then shows the answer.
		final String strSent = strParameter;
		// strSent is copied into a final local so the nested runnables can display the text that
		// was sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String strAnswer = HttpLib.executeHttpPost(strPushAPI, strParam);
				// post queues the runnable on this view's UI thread, where the toast and text view
				// may be touched.
				post(new Runnable() {
					@Override
					public void run() {
						String strRes = strAnswer;
						// Only the exact answer "Y" counts as success; any other answer is shown
						// as the toast text itself.
						if (strRes.equals("Y")) {
							inValidateMsg(0,strSent);
							strRes = m_objDoc.getActivityCtx().getString(R.string.msg_push_send_success);
							Toast.makeText(m_objDoc.getActivityCtx(), strRes, Toast.LENGTH_SHORT).show();

						} else { // 실패
							Toast.makeText(m_objDoc.getActivityCtx(), strRes, Toast.LENGTH_SHORT).show();

						}
					}
				});
			}
		}).start();
	}

	private static String encodeParam(String value) {
		// String.valueOf turns null into the text "null"; UTF-8 is always available in Java, so
		// the fallback keeps the raw text.
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * 0 marks a sent message and any other value a received one; text is appended after a newline,
	 * so an empty view starts with a blank line.
	 */
	public void inValidateMsg(int i,String msg){
		StringBuilder builder = new StringBuilder ();
		if(i==0){
			builder.append(textView.getText().toString());
			builder.append("\n");
			builder.append("Sender : ");
			builder.append(msg);
		}else{

			builder.append(textView.getText().toString());
			builder.append("\n");
			builder.append("Gender : ");
			builder.append(msg);
		}
		textView.setText(builder);
		textView.invalidate();
	}


	public String getAtomAttribValue(String key)
	{
		// A name that finds no atom, or finds a non-Input atom, comes back as the key itself.
		Atom objAtom   = this.m_objDoc.getAtomByVarName(key);
		if(objAtom == null || objAtom.isKindOf(Input.class) == false)
			return key;

		return objAtom.getValue();

	}


	/**
	 * The TouchControl and ShapeControl methods below do no work: scroll positions report 0,
	 * getValue returns null and setters ignore their arguments.
	 */
	@Override
	public void resetBackgroundResource(Rect _rtBound) {
		return;

	}

	@Override
	public int getScrollRowPos() {
		return 0;
	}

	@Override
	public int getScrollColPos() {
		return 0;
	}

	@Override
	public void setScrollPosition(int iRow, int iCol) {
		return;

	}







	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String strValue) {
		return;
	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rtBound) {

	}


	@Override
	public void hideSoftInputWindow() {
		return;
	}


}

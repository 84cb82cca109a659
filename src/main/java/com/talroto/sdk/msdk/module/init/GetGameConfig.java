/*
 * Loads the app's SDK identifiers (appid, cchid, mdid, app_cch_id) and stores them in
 * SDKDataConfig. The constructor first runs getGameInfo, which parses the assets XML over the
 * field defaults, or falls back to manifest meta-data when the asset is missing. It then runs
 * saveConfigValue, which persists whatever the fields hold. Failures are reported through the
 * optional SDKResultListener, but the save still runs afterwards, so defaults or partly parsed
 * values get stored.
 */
package com.talroto.sdk.msdk.module.init;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.app.AppUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 读取assets ／ SDKGame_config.xml 配置信息
 *
 */
public class GetGameConfig {
    /**
     * appid
     */
    private String appid = "1000001";
    /**
     * cchid
     */
    private String cchid = "100";
    /**
     * mdid
     */
    private String mdid = "100000";
    /**
     * app_cch_id
     */
    private String app_cch_id = "0";
    private Context context;
    private  SDKResultListener initCallback;
    
    
    public GetGameConfig(Context context, SDKResultListener initCallback) {
        this.context = context;
        this.initCallback = initCallback;
        // Order matters: saving before parsing would store only the field defaults.
        getGameInfo();
        saveConfigValue();
    }

	private void saveConfigValue() {
		SDKDataConfig.putAppId(context, appid);
        SDKDataConfig.putCCHID(context, cchid);
        SDKDataConfig.putMDID(context, mdid);
        SDKDataConfig.putAPPCCHID(context, app_cch_id);
	}

	public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getCchid() {
        return cchid;
    }

    public void setCchid(String cchid) {
        this.cchid = cchid;
    }

    public String getMdid() {
        return mdid;
    }

    public void setMdid(String mdid) {
        this.mdid = mdid;
    }

    public String getAppcchid() {
        return app_cch_id;
    }

    public void setAppcchid(String appcchid) {
        app_cch_id = appcchid;
    }
    

    private void getGameInfo() {
        AssetManager assets = context.getAssets();
        if (assets == null) {
        	LogUtil.e("Activity参数不能为空");
        	if(initCallback != null){
        		initCallback.onFail(210, "Activity参数不能为空");
        	}
            return;
        }
        InputStream inputStream = null;
        try {
            inputStream = assets.open("SDKGame_config.xml");
            if (inputStream == null) {
            	LogUtil.e("SDKGame_config.xml文件不存在");
            	if(initCallback != null){
            		initCallback.onFail(210, "SDKGame_config.xml文件不存在");
            	}
                return;
            }
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            
            parser.setInput(inputStream, "utf-8");
            int eventType = parser.getEventType();

            // Walks pull events to the end of the document. Only start tags named appid, cchid,
            // mdid or app_cch_id are read, via nextText and trimmed; other elements are passed
            // over, and a repeated tag overwrites the earlier value.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("appid")) {
                            setAppid(parser.nextText().trim());
                        }
                        if (parser.getName().equals("cchid")) {
                            setCchid(parser.nextText().trim());
                        }
                        if (parser.getName().equals("mdid")) {
                            // The file's mdid is used only when SDKDataConfig holds no MDID yet;
                            // since saveConfigValue writes that value, an MDID stored by an
                            // earlier run wins over the file.
                            setMdid(getLocalRefer(context, parser.nextText().trim()));
                        }
                        if (parser.getName().equals("app_cch_id")) {
                            setAppcchid(parser.nextText().trim());
                        }
                }
                eventType = parser.next();
            }
        } catch (FileNotFoundException e) {
        	LogUtil.e("请检查SDKGame_config.xml是否存在？？？");
        	LogUtil.e("其次检查SDKGame_config.xml是否存在一下代码：<?xml version=\" 1.0 \" encoding=\" UTF - 8 \" standalone=\" no \"?>");
        	// fall back to the values from the AndroidManifest meta-data
        	int appId = AppUtils.getApplicationIntInfo(context, "talroto_app_id");
        	int cchId = AppUtils.getApplicationIntInfo(context, "talroto_cch_id");
        	int cchAppId = AppUtils.getApplicationIntInfo(context, "talroto_app_cch_id");
        	int talrotoMidId = AppUtils.getApplicationIntInfo(context, "talroto_mid_id");
        	
			// The meta-data ints become strings by concatenation, e.g. 1000001 becomes "1000001";
			// mdid again prefers a stored MDID over the manifest value.
			setAppid(appId + "");
	       	setMdid(getLocalRefer(context, talrotoMidId + ""));
	       	setAppcchid(cchAppId + "");
	       	setCchid(cchId + "");
        	
        } catch (Exception e) {
            // Any other failure, such as malformed XML, keeps the values parsed up to that point
            // plus defaults for the rest, and reports error 210 if a listener was given.
            e.printStackTrace();
            LogUtil.e("SDKGame_config.xml文件配置错误!!!");
        	if(initCallback != null){
        		initCallback.onFail(210, "SDKGame_config.xml文件配置错误");
        	}
        } finally {
            // The stream is closed on every path that opened it; a failure while closing is only
            // printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    @Override
    public String toString() {
        // Single-line dump of the four values, e.g. appid:1000001 | cchid:100 | mdid:100000 |
        // app_cch_id:0 with the field defaults.
        return "appid:" + appid + " | cchid:" + cchid + " | mdid:" + mdid + " | app_cch_id:" + app_cch_id;
    }

    /**
     * Returns the stored MDID when it is non-empty, else refer; e.g. stored "" with refer "100000"
     * gives "100000", while stored "200123" gives "200123" whatever refer is.
     */
    public String getLocalRefer(Context mContext, String refer) {
    	String localRefer = SDKDataConfig.getMDID(mContext);	
    	if(!TextUtils.isEmpty(localRefer)){
    		return localRefer;
    	}
    	return refer;
    }
}

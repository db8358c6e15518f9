/*
 * Bridges a Unity game to the UC game SDK: Unity calls the public methods, each of which posts its
 * SDK work to the activity's UI thread, and every result is reported back through
 * UnityPlayer.UnitySendMessage to the GameObject named in objname. Init must run first; it
 * registers the logout listener and starts SDK initialisation, and it stores its arguments in
 * fields so later callbacks can repeat it with the same settings. A successful Login creates and
 * shows the float button, and the logout listener or Exit tear it down again. Pay and
 * SubmitExtendData carry game data into the SDK.
 */
package com.valvator.tksj.uc;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class MainActivity 
{
	/**
	 * Every UnitySendMessage in this class reads this field when it fires, and because it is
	 * static, SetCallBack changes the target for all instances at once.
	 */
	public static String objname="UCGameSDKListener";
	/**
	 * Captured once, when the object is constructed; all SDK calls and runOnUiThread posts use
	 * this activity.
	 */
	public Activity act=UnityPlayer.currentActivity;
	
	/**
	 * These four fields hold copies of Init's arguments so the logout listener and Login's -10
	 * branch can call Init again with identical settings.
	 */
	boolean debugmode;
	int gameid;
	boolean enablepayHistory;
	boolean enablelogout;
	
	//游戏初始化
	public void Init(final boolean debugMode,final int gameId,final boolean enablePayHistory,final boolean enableLogout)
	{
		// The fields are assigned inside the posted task, so they keep their defaults until the UI
		// thread runs it.
		act.runOnUiThread( new Runnable()
	    {
	        @Override
	        public void run()
	        {
	        	try 
	        	{
	        		debugmode=debugMode;
	        		gameid=gameId;
	        		enablepayHistory=enablePayHistory;
	        		enablelogout=enableLogout;
	        		
					UCGameSDK.defaultSDK().setLogoutNotifyListener( new UCCallbackListener<String>() 
					{
						@Override
						public void callback(int statuscode, String data) 
						{
							//游戏实现如下回调来处理登出事件
							switch(statuscode)
							{
							// Status 0 tears down the float button and starts a new login; each of
							// those calls posts its own UI-thread task, so they run in that order
							// after this callback returns.
							case 0:
								DestoryFloatButton();
								Login(); 
								break;
							case -2:
								Logout();//退出用户
								break;
							case -10:
								//重新初始化
								Init(debugmode,gameid,enablepayHistory,enablelogout);
								break;
							case -11:
								//重新登录得到sid
								Login();
								break;
							default:
								break;
							}
						}
					});
				} 
	        	catch (UCCallbackListenerNullException e1) 
	        	{
				}
	        	
				// 调用SDK初始化
				try {
					// The game id and the two feature flags are packed into the parameter object
					// that initSDK receives.
					GameParamInfo gpi = new GameParamInfo();
					gpi.setGameId(gameId);
					gpi.setFeatureSwitch(new FeatureSwitch(enablePayHistory, enableLogout));
					
					// 竖屏
					UCGameSDK.defaultSDK().setOrientation(
							UCOrientation.PORTRAIT);
					// 使用widget界面登录
					UCGameSDK.defaultSDK().setLoginUISwitch(
							UCLoginFaceType.USE_WIDGET);
					// The log level is always DEBUG, and debugMode is passed separately. Code 0
					// sends InitSucceeded, any other code sends InitFailed, and both carry an
					// empty payload.
					UCGameSDK.defaultSDK().initSDK(act, UCLogLevel.DEBUG, debugMode, gpi,
                                new UCCallbackListener<String>() 
						{
							@Override
							public void callback(int code, String msg) 
							{
								switch (code) 
								{
									case 0:
										UnityPlayer.UnitySendMessage(objname, "InitSucceeded", "");
										break;
									
									default:
										UnityPlayer.UnitySendMessage(objname, "InitFailed", "");
										break;
									
								}
							}
						});
				} 
				catch (UCCallbackListenerNullException e) 
				{
				}
	        }
	    });
	}
	
	//游戏登录
	public void Login()
	{
		act.runOnUiThread( new Runnable()
	    {
	        @Override
	        public void run()
	        {
	        	 try 
	        	 {
	        		 UCGameSDK.defaultSDK().login(act, new UCCallbackListener<String>() 
	        		 {	 
		               @Override     
		               public void callback(int code, String data) 
		               {
		            	// Logs the raw callback data for every result code before the code is
		            	// examined.
		            	Log.d("Unity", "1111------------" + data);
	           			
	        			switch (code) 
			            {	
			            	case 0:
			            		 
			            		 // On success Unity receives the session id as the message
			            		 // payload, and only then is the float button created and shown.
			            		 UnityPlayer.UnitySendMessage(objname, "LoginSucceeded", UCGameSDK.defaultSDK().getSid());
			            		 CreateFloatButton();
	 				             ShowFloatButton();
	 				             break;
			            	case -10:
			            		 // Re-runs Init with the stored settings and then reports
			            		 // LoginFailed, so Unity gets the failure first and the
			            		 // InitSucceeded or InitFailed message later.
			            		 Init(debugmode,gameid,
			         					enablepayHistory,
			         					enablelogout);
			            		 UnityPlayer.UnitySendMessage(objname, "LoginFailed", "");
			    	        	 break;
			            	// Any other code sends nothing, so Unity hears nothing back from this
			            	// login attempt.
			            	default:
			            		break;
			    	      	} 
		               }  
		            }); 
	        	 } 
	        	 catch (UCCallbackListenerNullException e) 
	        	 {
	        	 }
	        }
	    });
	}
	
	//显示退出窗体
	public void Exit()
	{
		act.runOnUiThread( new Runnable()
	    {
	        @Override
	        public void run()
	        {
	        	UCGameSDK.defaultSDK().exitSDK(act, new UCCallbackListener<String>() 
	    		{
					@Override
					public void callback(int code, String data) 
					{
						switch (code) 
						{
							// Only -702 is acted on; for every other code the game keeps running
							// and Unity gets no message.
							case -702:
								//用户在退出时点击“退出游戏” 按钮。
								UnityPlayer.UnitySendMessage(objname, "LogOutSucceeded", "");
								DestoryFloatButton();
								// Terminates the process right after Unity has been notified.
								System.exit(0);
								break;
							
							default:
								break;
						}
					}
	    		});
	        }
	    });
	}

	 //创建悬浮球
    public void CreateFloatButton()
    {
    	 act.runOnUiThread( new Runnable()
    	    {
    	        @Override
    	        public void run()
    	        {
    	        	   try 
    	        	   {
    	        		    // The result callback is empty, and the two possible exceptions are
    	        		    // only printed, so Unity is never told whether creation worked.
    	        		    UCGameSDK.defaultSDK().createFloatButton(act,new UCCallbackListener<String>() 
    	        		    {
    	                        @Override
    	                        public void callback(int code, String msg) 
    	                        {
    	                     
    	                        }
    	                    });
					   } 
    	        	   catch (UCCallbackListenerNullException e) 
    	        	   {
						e.printStackTrace();
					   } 
    	        	   catch (UCFloatButtonCreateException e)
    	        	   {
						e.printStackTrace();
					   }
    	        	}
    	           });
        }
    
    //显示悬浮球
   public void ShowFloatButton()
   {
	   act.runOnUiThread( new Runnable()
	   {
	        @Override
	        public void run()
	        {
	        	try 
	        	{
	        		UCGameSDK.defaultSDK().showFloatButton(act, 100, 50, true);
				}
	        	catch (UCCallbackListenerNullException e) 
	        	{
					e.printStackTrace();
				}			
	        }
	    });
   }
	
   //销毁悬浮球
   public void DestoryFloatButton()
   {
	   act.runOnUiThread( new Runnable()
	   {
       @Override
       public void run()
	    {
    	   // Unlike the other SDK calls in this class, this one is not wrapped in a try block.
    	   UCGameSDK.defaultSDK().destoryFloatButton(act);
	    }
	   });
   }
	
	//游戏支付
	public void Pay(final float amount ,final String roleId ,final String roleName,final String grade ,final String cporderid,final String notifyUrl)
	{
		act.runOnUiThread( new Runnable()
	    {
        @Override
        public void run()
	     {
            //创建订单
            PaymentInfo payInfo = new PaymentInfo();
            // Every argument is copied into the payment object, with cporderid becoming the
            // game-side transaction number.
            payInfo.setAmount(amount);
	        payInfo.setRoleId(roleId);
	        payInfo.setRoleName(roleName);
	        payInfo.setGrade(grade);
	        payInfo.setNotifyUrl(notifyUrl);
	        payInfo.setTransactionNumCP(cporderid);
	        
	        // Any exception thrown while starting the payment is caught and discarded, so Unity
	        // receives no message in that case.
	        try {
	   	         // A null cporderid skips the payment entirely, and no message is sent to Unity.
	   	         if(cporderid!=null){
            	 UCGameSDK.defaultSDK().pay(act, payInfo,new UCCallbackListener<OrderInfo>() 
            	 {
                @Override
                public void callback(int code, OrderInfo orderInfo)
                {
                	
                    switch (code) 
                    {
                        // Codes -500 and -10 are both reported as PayFailed with an empty payload.
                        case -500:
                        	UnityPlayer.UnitySendMessage(objname, "PayFailed", "");
                            break;
                        case -10:
                        	UnityPlayer.UnitySendMessage(objname, "PayFailed", "");
                            break;
                        case 0:
                        	// On success the payload is the order id from the returned OrderInfo.
                        	UnityPlayer.UnitySendMessage(objname, "PaySucceeded", orderInfo.getOrderId());
                            break;
                        // Other codes produce no message.
                        default:
                            break;
                     	}
                   	 }
                  });
            	 		}
	        	}
	        catch(Exception e) {} 
            	}
        });
	}

	//提交扩展数据
	public void SubmitExtendData(final String roleId ,final String roleName,final int roleLevel ,final String zoneId,final String zoneName,final String roleCTime,final String roleLevelMTime)
	{
		act.runOnUiThread( new Runnable()
	    {
	        @Override
	        public void run()
	        {
	        	try 
	        	{
					// Seven keys are stored exactly as given, with roleLevel as a number and the
					// rest as strings.
					JSONObject jsonExData = new JSONObject();
					jsonExData.put("roleId", roleId);
					jsonExData.put("roleName", roleName);
					jsonExData.put("roleLevel", roleLevel);
					jsonExData.put("zoneId", zoneId);
					jsonExData.put("zoneName", zoneName);
					jsonExData.put("roleCTime", roleCTime);
					jsonExData.put("roleLevelMTime", roleLevelMTime);
				
	        	// The data is submitted under the fixed key "loginGameRole".
	        	UCGameSDK.defaultSDK().submitExtendData("loginGameRole",jsonExData);
				
	        	// Reached only if building the JSON and submitting it threw nothing; an exception
	        	// skips this log and sends nothing to Unity.
	        	Log.d("Unity", "提交游戏扩展数据功能调用成功");
	        	} catch(Exception e) {}
	        	
	        }
	    });
	}

	//登出
	public void Logout()
	{
		act.runOnUiThread( new Runnable()
	    {
	        @Override
	        public void run()
	        {
	        	try 
	        	{
					// No message is sent to Unity from here.
					UCGameSDK.defaultSDK().logout();
				}
	        	catch (UCCallbackListenerNullException e) 
				{
					e.printStackTrace();
				}
	        }
	    });
	}

	//设置游戏对象
	public void SetCallBack(String objName)
	{
		
		// Not posted to the UI thread; the new name applies to every message sent after this
		// assignment, including callbacks of requests already in flight.
		objname=objName;
		
	}
	

}

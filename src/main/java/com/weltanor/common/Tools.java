/*
 * Static Android helpers: saving and loading bitmaps, checking storage and network, fetching text
 * and images over HTTP, reading device identifiers, and showing toasts, dialogs and notifications.
 * The methods stand alone apart from a few calls between them: ShowNotification loads its large
 * icon through loadBitmap, checkEmail uses the shared address pattern, and both DisplayInfoDialog
 * overloads share one body. No method keeps state of its own, so they can be called in any order.
 */
package com.weltanor.common;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Pattern;

public class Tools {
	public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
	
	/**
	 * Returns false when the file could not be written.
	 */
	public static boolean SaveBitmap(Bitmap bitmap, String name)
	{
		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		// The file goes to the root of primary external storage as the name plus ".png", and an
		// existing file of that name is overwritten.
		File file = new File(extStorageDirectory, name + ".png");
		try (OutputStream outStream = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			return true;
		} catch (Exception e) {
			// Any failure, such as a missing directory or a refused write, yields false.
			return false;
		}
	}
	
	public static boolean CheckExternalStorageAvailable()
	{
		String state = Environment.getExternalStorageState();
		// Only read-write mounts count; MEDIA_MOUNTED_READ_ONLY gives false.
		if (Environment.MEDIA_MOUNTED.equals(state))
			return true;
		else
			return false;
	}
	
	public static boolean CheckInternetAvailable(Context context)
	{
		ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True whenever the system reports an active network.
		return connect.getActiveNetworkInfo() != null;
	}
	
	public static String GetHttpData(String url) {
		HttpURLConnection conn = null;
		StringBuilder sb = new StringBuilder();

		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The status comes first: getInputStream throws for an error status.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedInputStream bis = new BufferedInputStream(conn
						.getInputStream());
				BufferedReader br = new BufferedReader(new InputStreamReader(
						bis));
				String line = "";

				// readLine strips line endings, so a multi-line body comes back joined with no
				// separators.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
			} else {
				return null;
			}
		} catch (Exception ex) {
			// Exceptions are only printed. The method then returns what was read so far, often an
			// empty string, so only a non-200 status gives null.
			ex.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return sb.toString();
	}
	
	
	public static String GetPhoneID(Context context) {

		TelephonyManager m = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return m.getDeviceId();
	}

	
	public static String GetWiFiMac(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wm.getConnectionInfo();
		return wInfo.getMacAddress();
	}	
	
	public static void OpenUrlInBrowser(String url, Context current_context)
	{
		// An implicit view intent, so the system picks the handling app, such as a browser for
		// http links.
		Intent aboutIntent = new Intent(Intent.ACTION_VIEW);
		aboutIntent.setData(Uri.parse(url));
		current_context.startActivity(aboutIntent);		
	}

	public static void DisplayAboutCustomToast(int drwableID, int bgID, Context _context, String str, int duration)
	{

		Toast toast = new Toast(_context);
		
		LinearLayout linearLayout = new LinearLayout(_context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.setBackgroundResource(bgID);
		linearLayout.setPadding(20, 20, 20, 20);
		linearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		ImageView image = new ImageView(_context);
		image.setImageResource(drwableID);
		// The image fills the width at a fixed height of 100 pixels, above the text.
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 100);
		image.setLayoutParams(lp);

		TextView textView = new TextView(_context);
		textView.setText(str);
		textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		linearLayout.addView(image);             
		linearLayout.addView(textView);       

		toast.setView(linearLayout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}	
	
	public static void DisplayInfoDialog(Context context, int iconID, String title, String infoText, boolean centerText, String buttonText)
	{
		// The same dialog with no callback, so the button only dismisses it.
		DisplayInfoDialog(context, iconID, title, infoText, centerText, buttonText, null);
	}
	
    public static void DisplayInfoDialog(Context context, int iconID, String title, String infoText, boolean centerText, String buttonText, final Runnable okButtonCallback)
    {
 	   	TextView tv = new TextView(context);
 		tv.setPadding(30, 30, 30, 30);
 		if(centerText) tv.setGravity(Gravity.CENTER_HORIZONTAL);

 		SpannableString linkedText = new SpannableString( infoText);
 		// ALL links web addresses, email addresses, phone numbers and map addresses; the
 		// LinkMovementMethod set below makes those spans clickable.
 		Linkify.addLinks(linkedText, Linkify.ALL);
 		tv.setText(linkedText);
 		tv.setMovementMethod(LinkMovementMethod.getInstance());
 		
 		new AlertDialog.Builder(context)
 		.setTitle( title)
 		.setIcon(iconID)
 		.setView(tv)
 		.setNeutralButton(buttonText,
 				   new DialogInterface.OnClickListener() {
 				       public void onClick(DialogInterface dialog, int whichButton) {
 				    	   // The callback runs before the dialog is dismissed.
 				    	   if(okButtonCallback!=null)
 				    		   okButtonCallback.run();
 				    	   dialog.dismiss();
 				       }
 						   }
 				).show();
    }
    
	public static boolean checkEmail(String email) {
			// matches() needs the whole string to fit the pattern, so leading or trailing spaces
			// make it fail.
			return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}
	
	public static Bitmap loadBitmap(int resourceID, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false; // Note: without this we will scale image according to device dpi
		return BitmapFactory.decodeResource(context.getResources(), resourceID, options);
	}	
	
	 public static Bitmap DownloadImage(String url)
	 {        
	     try {
	         // MalformedURLException is an IOException, so a bad URL also returns null.
	         // decodeStream itself gives null for data that is not an image.
	         URLConnection conn = new URL(url).openConnection();
	         try (InputStream in = conn.getInputStream()) {
	             return BitmapFactory.decodeStream(new BufferedInputStream(in));
	         }
	     }
	     catch (IOException e1)
	     {
	         return null;
	     }
	 }
	
	public static void ShowNotification(Context context, String title, String message, int icon_id, int drawable_id){

		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(icon_id).setTicker(message)
				.setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(message)
				.setLargeIcon(loadBitmap(drawable_id, context));
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// From Android 8 a notification shows only in a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists does not add a second one, so it is
			// created on every call.
			nm.createNotificationChannel(new NotificationChannel("notifications", "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("notifications");
		}
		Notification notification = builder.build();
		// Assigning flags replaces any flags the builder set. Auto-cancel removes the notification
		// when it is tapped, and insistent repeats its sound until it is cancelled or opened.
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;

		// The fixed id 1 means each call replaces the previous notification instead of adding
		// another.
		nm.notify(1, notification);
	}	

}

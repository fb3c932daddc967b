/*
 * Application object shared by every screen. It sets up ACRA crash reporting, which sends JSON
 * reports by PUT and shows a toast. It holds the UserPageData and selected pages passed between
 * activities, and offers helpers for a network check, a grey toast and saving a view as a PNG
 * under DCIM/miim.
 */
package za.co.obmemex.miim;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

/**
 * ACRA reads this annotation when ACRA.init runs in onCreate.
 */
@ReportsCrashes(formUri = "https://crashreports.example/acra-miim/_design/acra-storage/_update/report",
        formUriBasicAuthLogin = "REPORTER_LOGIN",
        formUriBasicAuthPassword = "REPORTER_PASSWORD",
        httpMethod = HttpSender.Method.PUT,
        reportType = HttpSender.Type.JSON,
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash_toast_text)
public class Miim extends Application{
    private ArrayList<Page> selected_pages = null;
    private SharedPreferences saved_settings;
    /**
     * MainActivity.onActivityResult finishes its activity when this is true.
     */
    public boolean exitApp = false;
    public boolean flag = false;
    /**
     * MainActivity stores the user and pages here before starting Landing.
     */
    public UserPageData upd = new UserPageData();

    @Override
    public void onCreate() {
        super.onCreate();
        ACRA.init(this);
    }

    public ArrayList<Page> getSelectedPages() {
        return selected_pages;
    }

    public void setSelectedPages(ArrayList<Page> selected_pages) {
        this.selected_pages = selected_pages;
    }
    
    public Boolean isAvailable(){
        Boolean b = true;
        try {
            Process p1 = java.lang.Runtime.getRuntime().exec("ping -c 1 www.google.com");
            int returnVal = p1.waitFor();
            b = (returnVal == 0);
        } catch (Exception e) {
            b = false;
        }
        return b;
    }

    /**
     * Greys both the toast's view and its message text; getView must return a view holding
     * android.R.id.message.
     */
    public void Toast(Context context, String message) {
        Toast t = Toast.makeText(context, message, Toast.LENGTH_LONG);
        View view = t.getView();
        view.setBackgroundResource(R.color.Gray);
        TextView toastMessage = (TextView) view.findViewById(android.R.id.message);
        toastMessage.setBackgroundResource(R.color.Gray);
        t.show();
    }

    public String Save(View view, String name) {
        if (view != null){
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bm = view.getDrawingCache();
            Random rand = new Random();
            int rannum = rand.nextInt(100001);
            if(bm != null){
                try {
                    File pictureFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File imagesFolder = new File(pictureFolder, "/miim");
                    if (!imagesFolder.exists()) {
                        imagesFolder.mkdirs();
                    }
                    File file = new File(imagesFolder, name + rannum + ".png");
                    file.createNewFile();
                    OutputStream fos = new FileOutputStream(file);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    try {
                        // The quality value 50 has no effect for PNG, which is lossless.
                        bm.compress(Bitmap.CompressFormat.PNG, 50, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                    MediaScannerConnection.scanFile(this,
                        new String[] {file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                    return "file:///" + file.getPath();
                }catch(Exception e){
                    System.out.println("Error=" + e);
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}

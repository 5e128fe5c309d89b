package com.dorraren.poolguypro.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dorraren.poolguypro.model.BaseFragment;
import com.dorraren.poolguypro.model.PoolDatabase;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class RestoreBackupTask extends AsyncTask<Void, Integer, String> {

    private Context context;
    private BaseFragment progressListener;
    private String resultMessage;
    private PoolDatabase accountStore;

    public RestoreBackupTask(Context context, PoolDatabase accountStore, BaseFragment progressListener) {
        this.context = context;
        this.progressListener = progressListener;
        this.accountStore = accountStore;
    }

    private String getUserId() {
        accountStore.open();
        String[] account = accountStore.getUserAccount();
        accountStore.close();

        String url = "http://app-server.example/mobile_backup/pool_app.php?action=get_user_id&email=" + Uri.encode(account[0]) + "&password=" + Uri.encode(account[1]);
        InputStream response;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            response = httpEntity.getContent();
        } catch (IOException ie) {
            ie.printStackTrace();
            return null;
        }

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
                sb.append(line);

            response.close();
            String userid = sb.toString();
            if (userid.equals("not_exists")) {
                Log.v("User", "Not Exists");
                return null;
            }
            Log.v("ID", userid);
            return userid;

        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return null;
    }

    @Override
    protected String doInBackground(Void... strings) {
        String userId = getUserId();

        if (userId != null) {
            try {
                File saveFile = new File(context.getDatabasePath("pool_guy_db").getPath());

                URL url = new URL("http://app-server.example/mobile_backup/backup/" + userId + "/pool_guy_db");

                // Open the download first so a missing backup leaves the local database untouched
                InputStream in = new BufferedInputStream(url.openStream());
                FileOutputStream fos = new FileOutputStream(saveFile);

                byte[] data = new byte[1024];
                int count;
                while ((count = in.read(data, 0, 1024)) != -1) {
                    fos.write(data, 0, count);
                }
                in.close();
                fos.flush();
                fos.close();

                resultMessage = "Restore Successful";
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
                resultMessage = "Restore, Failed. No Backup File found";
            } catch (final IOException e) {
                e.printStackTrace();
                resultMessage = "Error Occured";
            }
        } else {
            resultMessage = "User Verification Failed";
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        progressListener.dismissLoading();

        if (resultMessage != null)
            Toast.makeText(context, resultMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        progressListener.dismissLoading();
    }
}

/*
 * Restores the local pool database from a server backup in the background. First it posts the
 * stored account email and password to obtain the user's id. Then it downloads that user's
 * database file next to the local one and renames it over the original only after the whole
 * download succeeds. The outcome is carried in resultMessage, not the task's result. onPostExecute
 * dismisses the fragment's loading indicator and shows that message as a toast.
 */
package com.dorraren.poolguypro.utils;

import android.content.Context;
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
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class RestoreBackupTask extends AsyncTask<Void, Integer, String> {

    private Context context;
    private BaseFragment progressListener;
    private String resultMessage;
    /**
     * Source of the stored account. It is opened and closed around the single read in getUserId.
     */
    private PoolDatabase accountStore;

    public RestoreBackupTask(Context context, PoolDatabase accountStore, BaseFragment progressListener) {
        this.context = context;
        this.progressListener = progressListener;
        this.accountStore = accountStore;
    }

    /**
     * Returns the server's reply as the user id. Returns null when the request fails, the reply is
     * not_exists, or reading fails. Only a failed request sets resultMessage, which doInBackground
     * then leaves in place.
     */
    private String getUserId() {
        accountStore.open();
        // account[0] is sent as the email and account[1] as the password, so the array needs at
        // least two entries.
        String[] account = accountStore.getUserAccount();
        accountStore.close();

        String url = "https://app-server.example/mobile_backup/pool_app.php?action=get_user_id";
        InputStream response;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("email", account[0]),
                    new BasicNameValuePair("password", account[1])), "UTF-8"));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            response = httpEntity.getContent();
        } catch (IOException ie) {
            ie.printStackTrace();
            resultMessage = "Error Occured";
            return null;
        }

        // Lines are joined without separators, so a reply spread over several lines becomes one id
        // string.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                response, "iso-8859-1"), 8)) {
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
                // The target is the database file's own path. downloadFile sits beside it with a
                // .download suffix.
                File saveFile = new File(context.getDatabasePath("pool_guy_db").getPath());
                File downloadFile = new File(saveFile.getPath() + ".download");

                URL url = new URL("https://app-server.example/mobile_backup/backup/" + userId + "/pool_guy_db");

                // Download beside the database and put it in place only when complete, so a missing
                // backup or a broken download leaves the local database untouched
                try (InputStream in = new BufferedInputStream(url.openStream());
                     FileOutputStream fos = new FileOutputStream(downloadFile)) {
                    byte[] data = new byte[1024];
                    int count;
                    while ((count = in.read(data, 0, 1024)) != -1) {
                        fos.write(data, 0, count);
                    }
                    fos.flush();
                }
                // renameTo reports failure by returning false rather than throwing, so the failure
                // is turned into an IOException to reach the generic error message.
                if (!downloadFile.renameTo(saveFile)) {
                    throw new IOException("Could not replace " + saveFile);
                }

                resultMessage = "Restore Successful";
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
                resultMessage = "Restore, Failed. No Backup File found";
            } catch (final IOException e) {
                e.printStackTrace();
                resultMessage = "Error Occured";
            }
        } else if (resultMessage == null) {
            resultMessage = "User Verification Failed";
        }

        // The return value carries nothing; onPostExecute reads resultMessage instead.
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
        // A cancelled task skips onPostExecute, so the loading indicator is dismissed here too,
        // with no toast.
        progressListener.dismissLoading();
    }
}

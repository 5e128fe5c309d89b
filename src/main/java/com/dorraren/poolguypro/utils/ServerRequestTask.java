/*
 * Sends one form POST in the background and passes the whole reply body, as a string, to listeners
 * on the main thread. Only the first FormRequest given to execute is used. A missing request, a
 * null URL or any I/O failure yields null, which is delivered like any other result. Listeners get
 * showLoading before the request and onLoadComplete after it. On cancellation they get
 * dismissLoading or onLoadFailed instead.
 */
package com.dorraren.poolguypro.utils;

import android.os.AsyncTask;

import com.dorraren.poolguypro.model.BaseActivity;
import com.dorraren.poolguypro.model.BaseFragment;
import com.dorraren.poolguypro.records.FormRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class ServerRequestTask extends AsyncTask<FormRequest, Integer, String> {

    private BaseFragment stateListener;
    /**
     * Activity listener set by the constructor. It receives showLoading, onLoadComplete and
     * onLoadFailed.
     */
    private BaseActivity resultListener;

    public ServerRequestTask(BaseActivity listener) {

        this.resultListener = listener;
    }

    @Override
    protected String doInBackground(FormRequest... request) {
        // Requests after the first are ignored.
        if (request != null && request.length > 0) {
            FormRequest req = request[0];
            if (req.getUrl() == null) {
                return null;
            }
            InputStream response;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(req.getUrl());
                // the parameters, the account among them, go in the form body, not in the URL
                httpPost.setEntity(new UrlEncodedFormEntity(req.getParams(), "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                response = httpEntity.getContent();

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response, "iso-8859-1"), 8)) {
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                response.close();
                return sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (stateListener != null) {
            // Null results also arrive here, so listeners must treat null as failure. An empty
            // reply arrives as an empty string instead.
            stateListener.onLoadComplete(result);
        }

        if (resultListener != null) {
            resultListener.onLoadComplete(result);
        }
    }

    @Override
    protected void onCancelled() {
        // After cancellation onPostExecute does not run, so these calls take the place of the
        // normal completion path.
        super.onCancelled();

        if (stateListener != null) {
            stateListener.dismissLoading();
        }

        if (resultListener != null) {
            resultListener.onLoadFailed();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (stateListener != null) {
            stateListener.showLoading();
        }

        if (resultListener != null) {
            resultListener.showLoading();
        }
    }
}

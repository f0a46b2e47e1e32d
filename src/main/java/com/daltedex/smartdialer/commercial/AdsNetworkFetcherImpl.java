/*
 * Builds a GET query from a DaltedexAdRequest, sends it through NetHandler, and turns the JSON
 * reply into a CommercialWebPackage. The reply's "conf" object supplies timing, size and flag
 * settings, and the "resource" array becomes Resource entries. "page", "ck" and the raw response
 * text are passed through as well. Any exception while parsing is logged and yields null, so
 * callers must handle a null package.
 */
package com.daltedex.smartdialer.commercial;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsNetworkFetcherImpl implements AdsNetworkFetcher {
    @Override
    public CommercialWebPackage fetchAdsPackageFromNetwork(DaltedexAdRequest request) {
        StringBuilder url = new StringBuilder();
        url.append("https://ads-service.example/ad/voip?");
        url.append("ch=" + request.channel);
        url.append("&v=" + request.version);
        // The request time is sent in whole seconds, so 12345 ms becomes 12.
        url.append("&prt=" + System.currentTimeMillis() / 1000);
        url.append("&at=" + request.adType);
        url.append("&tu=" + request.tu);
        url.append("&adn=" + request.number);
        url.append("&adclass=" + request.adClass);
        url.append("&nt=" + request.networkType);
        url.append("&rt=" + request.requestType);
        url.append("&w=" + request.width);
        url.append("&h=" + request.height);
        // request.city and request.address must be non-null, because toString is called on them
        // outside the try block.
        url.append("&city=" + URLEncoder.encode(request.city.toString()));
        url.append("&addr=" + URLEncoder.encode(request.address.toString()));
        url.append("&longtitude=" + request.longitude);
        url.append("&latitude=" + request.latitude);
        url.append("&call_type=" + request.callType);
        url.append("&vt=" + request.voipType);
        url.append("&ito=" + request.ito);
        url.append("&et=" + request.et);
        url.append("&ck=" + request.ck);
        url.append("&pf=" + request.pf);
        url.append("&contactname=" + request.contactname);
        url.append("&open_free_call=" + request.openFreeCall);
        url.append("&token=" + WebSearchLocalAssistant.getAuthToken());

        // The response text returned here is parsed directly below, so this method waits for the
        // request to finish.
        String response = NetHandler.getRequest(url.toString(), true);


        // the auth token is the last parameter and is left out of the log
        TLog.e("ads_debug", "request : " + url.substring(0, url.lastIndexOf("&token=")));
        TLog.e("ads_debug", "response : " + response);

        CommercialWebPackage pack = null;
        try {
            JSONObject root = new JSONObject(response);
            JSONArray resourceArr = root.optJSONArray("resource");
            JSONObject conf = root.optJSONObject("conf");
            // These are the defaults when "conf" is absent; optInt and optBoolean also give 0 or
            // false for a key that is missing or has the wrong type.
            int etime = 0;
            boolean idws = false;
            boolean isHangupFeeds = false;
            int width = 0;
            int height = 0;
            int requestInterval = 0;
            if (null != conf) {
                etime = conf.optInt("etime");
                idws = conf.optBoolean("idws");
                // The server's "wtime" value becomes the package's request interval.
                requestInterval = conf.optInt("wtime");
                width = conf.optInt("w");
                height = conf.optInt("h");
                isHangupFeeds = conf.optBoolean("is_hangup_feeds");
            }

            List<CommercialWebPackage.Resource> storedResources = new ArrayList<>();
            // Each element's "dest", "src" and "ver" become one Resource, with missing keys giving
            // "" or 0. An element that is not an object makes getJSONObject throw, which drops the
            // whole package.
            if (resourceArr != null && resourceArr.length() > 0) {
                for (int i = 0; i < resourceArr.length(); i++) {
                    CommercialWebPackage.Resource resource = new CommercialWebPackage.Resource(
                            resourceArr.getJSONObject(i).optString("dest"),
                            resourceArr.getJSONObject(i).optString("src"),
                            resourceArr.getJSONObject(i).optInt("ver")
                    );
                    storedResources.add(resource);
                }
            }

            // A missing "page" or "ck" becomes an empty string, and the resource list is turned
            // into an array sized exactly to its count.
            pack = new CommercialWebPackage(root.optString("page", ""),
                    storedResources.toArray(new CommercialWebPackage.Resource[storedResources.size()]),
                    etime,
                    response,
                    root.optString("ck", ""),
                    requestInterval,
                    idws,
                    isHangupFeeds,
                    width,
                    height);

        } catch (Exception e) {
            // Any failure here, including a response that is not a JSON object, leaves pack null.
            TLog.printStackTrace(e);
        }

        return pack;
    }
}

/*
 * Shows the friend requests the current user has received and sends approve or reject answers for
 * them. loadFriendRequest fetches the list; processResponse then issues one number-details call
 * per sender and builds the view only when the photo count equals the name count. Approve or
 * reject sends the sender's number and the adapter's code, and the reply restarts the screen. All
 * lists are read by position.
 */
package com.bm.yucasa;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.yucasa.Utils.IWebService;
import com.bm.yucasa.Utils.ProgressDialog;
import com.bm.yucasa.Utils.SharedPref;
import com.bm.yucasa.Utils.WebService;
import com.bm.yucasa.adapter.FriendRequestAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequest extends AppCompatActivity implements IWebService, FriendRequestAdapter.onClick {
    private RecyclerView rvFrndRequest;
    /**
     * number gets an empty string for every request, name holds display text, and nameandNumber
     * holds the raw sender number used in later request paths.
     */
    private ArrayList<String> number = new ArrayList<>();
    private ArrayList<String> name = new ArrayList<>();
    private ArrayList<String> nameandNumber = new ArrayList<>();
    /**
     * Receives one entry per detail-reply item, with "" standing for no photo.
     */
    private ArrayList<String> profilePic = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_request);
        rvFrndRequest = findViewById(R.id.rvFrndRequest);
        loadFriendRequest();

    }

    private void loadFriendRequest() {
        ProgressDialog.showProgressDialog(this);
        HashMap headers = new HashMap();
        HashMap param = new HashMap();
        WebService.makeWebServiceCall(this,"https://api.friendfinder.example/api/get-friend-requests/"+get_data("mymob"),param,headers,"get-friend-requests");
    }

    @Override
    public void processResponse(String response, int requestCode, String responseId) {
        if (responseId.equals("get-friend-requests")){
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("requests");
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject item = jsonArray.getJSONObject(i);
                    nameandNumber.add(item.getString("sender"));
                    // Display text is the sender followed by a localized suffix string.
                    name.add(item.getString("sender")+getResources().getString(R.string.sendFrndReq));
                    number.add("");

                }
                // With no requests no detail calls are issued, so only the empty-state view
                // appears and the adapter is never set.
                if (name.size()==0){
                    findViewById(R.id.noRequest).setVisibility(View.VISIBLE);
                }
                // One detail call per sender, all tagged "get-number-details", so their replies
                // are told apart only by arrival.
                for (int i=0;i<name.size();i++)
                    searchForDetails(i);
                // Dismissed as soon as the detail calls are issued, without waiting for their
                // replies.
                ProgressDialog.dismissProgressDialog();
            }
            catch (JSONException e){
                e.printStackTrace();
                ProgressDialog.dismissProgressDialog();
            }
        }
        else if(responseId.equals("accept-friend-request")){
            ProgressDialog.dismissProgressDialog();
            // Restarting reloads the request list through onCreate, dropping the answered request
            // if the server no longer returns it.
            finish();
            startActivity(getIntent());
        }
        else if (responseId.equals("get-number-details")){
            ProgressDialog.dismissProgressDialog();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("friends");
                for (int i =0;i<jsonArray.length();i++){
                    JSONObject item = jsonArray.getJSONObject(i);
                    // "N/A" is stored as an empty string so profilePic grows by one for every item
                    // either way.
                    if (item.getString("photo")!=null&&!item.getString("photo").equals("N/A"))
                        profilePic.add(item.getString("photo"));
                    else
                        profilePic.add("");
                }
                // one reply per sender: the list is shown once every sender's photo is in
                if (profilePic.size() == name.size())
                    initRecyclerView();
            }
            catch (JSONException e){
                e.printStackTrace();
                ProgressDialog.dismissProgressDialog();
            }
        }

    }

    private void searchForDetails(int pos) {
        HashMap headers = new HashMap();
        HashMap param = new HashMap();
        WebService.makeWebServiceCall(this,"https://api.friendfinder.example/api/get-number-details/"+nameandNumber.get(pos),param,headers,"get-number-details");
    }

    @Override
    public void processErrorResponse(String error, int requestCode) {
        ProgressDialog.dismissProgressDialog();
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager =  new LinearLayoutManager(this);
        // number holds only empty strings, one per request, so it matches name in length.
        FriendRequestAdapter adapter = new FriendRequestAdapter(name,number,profilePic,this);
        rvFrndRequest.setAdapter(adapter);
        rvFrndRequest.setLayoutManager(manager);
        rvFrndRequest.setNestedScrollingEnabled(false);

    }
    private String get_data(String key) {

        return SharedPref.getValueFromSharedPreference(this,key);
    }

    @Override
    public void onApproveRejectClick(int pos, int code) {
        HashMap headers = new HashMap();
        HashMap param = new HashMap();
        WebService.makeWebServiceCall(this,"https://api.friendfinder.example/api/accepts-friend-request/"+get_data("mymob")+"/"+nameandNumber.get(pos)+"/"+code,
                param,headers,"accept-friend-request");
    }
}

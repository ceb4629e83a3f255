/*
 * Lists the friend requests the current user has sent, each with its state, lets the user send a
 * new request to a typed number, and removes a request after a confirmation dialog. Every server
 * call goes through WebService.makeWebServiceCall with a tag string, and processResponse branches
 * on that tag: "get_friends" fills the lists and builds the view, "send_request" reports the
 * outcome and "delete-friends" restarts the screen. The user's own number is read from shared
 * preferences under "mymob" and forms part of every request path. The number and status lists are
 * read by position, both by the adapter and by deleteFromServer.
 */
package com.bm.yucasa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.yucasa.Utils.IWebService;
import com.bm.yucasa.Utils.MaterialEditText;
import com.bm.yucasa.Utils.SharedPref;
import com.bm.yucasa.Utils.WebService;
import com.bm.yucasa.adapter.PairedAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchFriendLocation extends AppCompatActivity implements IWebService, PairedAdapter.onNumberClick {
    RecyclerView rvFriend;
    Button btnSearch;
    MaterialEditText frnd_number;
    Button seeLocation, seeConnection;
    TextView noFriend;

    TextView loading;
    /**
     * Parallel lists: index i in both describes one sent request. Each "get_friends" reply appends
     * to them, and only onActivityResult resets them.
     */
    private ArrayList<String> number = new ArrayList<>();
    private ArrayList<String> status = new ArrayList<>();
    /**
     * Only shown before sendFriendRequest, but both reply handlers dismiss it together with the
     * shared utility dialog, so whichever spinner is up gets cleared.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_friend_location);
        progressDialog = new ProgressDialog(FetchFriendLocation.this);
        rvFriend = findViewById(R.id.rvFriend);
        frnd_number = findViewById(R.id.frnd_number);
        btnSearch = findViewById(R.id.btnSearch);
        seeLocation = findViewById(R.id.seeLocation);
        seeConnection = findViewById(R.id.seeConnection);
        noFriend = findViewById(R.id.noFriend);
        loading = findViewById(R.id.loading);
        seeLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Runs once per creation, so each restart through finish plus startActivity reloads the
        // list.
        getFriends();
        seeConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 103 is matched in onActivityResult, which reloads the list whatever
                // result the connections screen returns.
                startActivityForResult(new Intent(FetchFriendLocation.this,Connections.class),103);
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: a leading "+" or "0" is rejected first (for example
                // "+4412345" or "0712345"), then empty input, then the user's own number; only
                // input that passes all three is sent.
                if (frnd_number.getText().toString().startsWith("+")||frnd_number.getText().toString().startsWith("0"))
                    Toast.makeText(FetchFriendLocation.this,"Please enter number without country code",Toast.LENGTH_SHORT).show();
                else if(frnd_number.getText().toString().length()>0){
                    // Exact string comparison with the stored own number, so the check only
                    // matches when the typed text is identical to it.
                    if (frnd_number.getText().toString().equals(get_data("mymob")))
                        Toast.makeText(FetchFriendLocation.this,"Can't send request to your own number",Toast.LENGTH_SHORT).show();
                    else {
                        progressDialog.setMessage("Loading");
                        progressDialog.show();
                        sendFriendRequest();
                    }
                }
                else
                    Toast.makeText(FetchFriendLocation.this,getResources().getString(R.string.boxEmpty),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The reply is tagged "get_friends"; headers and params stay empty because the own number
     * travels in the path.
     */
    private void getFriends() {
        com.bm.yucasa.Utils.ProgressDialog.showProgressDialog(this);
        HashMap headers = new HashMap();
        HashMap param = new HashMap();
        WebService.makeWebServiceCall(this,"https://api.friendfinder.example/api/get-friend-requests-sender/"+get_data("mymob"),param,headers,"get_friends");
    }

    private String get_data(String key) {
        return SharedPref.getValueFromSharedPreference(this,key);
    }

    /**
     * The path carries the own number followed by the typed number, read from the field at call
     * time.
     */
    private void sendFriendRequest() {
        com.bm.yucasa.Utils.ProgressDialog.showProgressDialog(this);

        HashMap headers = new HashMap();
        HashMap param = new HashMap();
        WebService.makeWebServiceCall(this,"https://api.friendfinder.example/api/send-friend-request/"+get_data("mymob")+"/"+frnd_number.getText().toString(),
                param,headers,"send_request");
    }

    @Override
    public void processResponse(String response, int requestCode, String responseId) {
        // Both dialogs are dismissed on every reply, whichever call produced it.
        progressDialog.dismiss();
        com.bm.yucasa.Utils.ProgressDialog.dismissProgressDialog();
        if (responseId.equals("get_friends")){
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("friends");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    // The stored number is the "receiver" field, i.e. the other party of a request
                    // this user sent; the receiver is what deleteFromServer later puts in its
                    // path.
                    number.add(item.getString("receiver"));

                    // is_accepted is compared as a string: "0" maps to pending, "2" to rejected,
                    // and any other value, such as "1", to approved.
                    if (item.getString("is_accepted").equals("0"))
                        status.add(getResources().getString(R.string.pending));
                    else if (item.getString("is_accepted").equals("2"))
                        status.add(getResources().getString(R.string.rejected));
                    else
                        status.add(getResources().getString(R.string.approved));
                }
            }
            catch (JSONException e){
                // A parse failure is only printed; the code below still runs with whatever entries
                // were added before the failure.
                e.printStackTrace();
            }
            // The loading text is hidden in both branches; the empty-state text is shown only when
            // no entries were parsed.
            if (number.size()==0){
                loading.setVisibility(View.GONE);
                noFriend.setVisibility(View.VISIBLE);
            }
            else {
                noFriend.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
            }
            // Rebuilt even when the lists are empty, so a reload clears stale rows.
            initRecyclerView();
        }
        else if (responseId.equals("send_request")){

            try {
                JSONObject jsonObj = new JSONObject(response);
                // The message is matched case-insensitively by substring, first "no user", then
                // "friend request already", then a status of 200; a reply matching none of these
                // shows nothing.
                if (jsonObj.getString("message").toLowerCase().contains("no user")){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("USER NOT FOUND");
                    alertDialog.setMessage("The above user is not registered with Yucasa. Please invite him to Yucasa and then send the request");
                    alertDialog.setPositiveButton("INVITE NOW", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(FetchFriendLocation.this,InviteFriends.class));
                        }
                    });
                    alertDialog.setNegativeButton("DISMISS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    // INVITE NOW opens the invite screen; DISMISS just closes the dialog.
                    alertDialog.show();
                }
                else  if(jsonObj.getString("message").toLowerCase().contains("friend request already")){
                    Toast.makeText(this,getResources().getString(R.string.frndalreadySent),Toast.LENGTH_SHORT).show();
                }
                else if (jsonObj.get("status").equals(200)){
                    Toast.makeText(this,getResources().getString(R.string.requestSenttouser),Toast.LENGTH_SHORT).show();
                    // Finishing and restarting with the same intent reloads the sent-request list
                    // through onCreate.
                    finish();
                    startActivity(getIntent());

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if (responseId.equals("delete-friends")){
            // The reply body is not inspected; any successful reply for this tag shows the toast
            // and restarts the screen.
            Toast.makeText(this,getResources().getString(R.string.deletedSuccessfully),Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        }
    }

    /**
     * A new adapter is built over the current lists each time, with this activity as its row-click
     * callback.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager =  new LinearLayoutManager(this);
        PairedAdapter adapter = new PairedAdapter(number,status,this);
        rvFriend.setAdapter(adapter);
        rvFriend.setLayoutManager(manager);
    }

    @Override
    public void processErrorResponse(String error, int requestCode) {
        progressDialog.dismiss();
        com.bm.yucasa.Utils.ProgressDialog.dismissProgressDialog();
        // Concatenating with "" turns a null error into the text "null" instead of failing in
        // makeText.
        Toast.makeText(FetchFriendLocation.this, ""+error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(this.getResources().getString(R.string.unfrndmSg));
        alertDialog.setTitle(this.getResources().getString(R.string.alert));
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFromServer(position);
            }
        });
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();

    }

    /**
     * Reads the receiver at this position from number, so the list must not have been replaced
     * since the adapter showed that row.
     */
    private void deleteFromServer(int position) {
        com.bm.yucasa.Utils.ProgressDialog.showProgressDialog(this);
        HashMap headers = new HashMap();
        HashMap param = new HashMap();
        WebService.makeWebServiceCall(this,"https://api.friendfinder.example/api/delete-friends/"+get_data("mymob")+"/"+number.get(position),param,headers,"delete-friends");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fresh lists stop the new "get_friends" reply from appending after the old entries, and
        // rebuilding the adapter over them empties the view until the reply arrives.
        if (requestCode==103){
            loading.setVisibility(View.VISIBLE);
            number = new ArrayList<>();
            status = new ArrayList<>();
            initRecyclerView();
            getFriends();
        }
    }
}

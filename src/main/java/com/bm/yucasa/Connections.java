/*
 * Fetches the user's friends from a web service, lists them, and removes one when the adapter
 * reports a click. getAllFriends requests the list for the stored "mymob" number. processResponse
 * fills four parallel lists, toggles the empty-list message and installs a ConnectionAdaper. A
 * click calls onClick with the row position, which sends a delete request for that friend's
 * number, and that reply reloads the screen by finishing and restarting it with the same intent.
 * Both requests report back through processResponse, told apart by their tags.
 */
package com.bm.yucasa;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.yucasa.Utils.IWebService;
import com.bm.yucasa.Utils.ProgressDialog;
import com.bm.yucasa.Utils.SharedPref;
import com.bm.yucasa.Utils.WebService;
import com.bm.yucasa.adapter.ConnectionAdaper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Connections extends AppCompatActivity implements IWebService, ConnectionAdaper.onNumberClicks
{

    /**
     * name, friendNumber, status and profilePic are parallel lists: index i in each refers to
     * the same friend.
     */
    private ArrayList<String> name=new ArrayList<>();
    private ArrayList<String> friendNumber=new ArrayList<>();
    RecyclerView recyclerView;
    TextView noFriend;
    private ArrayList<String> status=new ArrayList<>();
    private ArrayList<String> profilePic=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connections);

        recyclerView = findViewById(R.id.rvFriend);
        noFriend = findViewById(R.id.noFriend);
        getAllFriends();
    }

    private void getAllFriends()
    {
        ProgressDialog.showProgressDialog(this);
        HashMap<String, String> headerParams=new HashMap<String, String>();
        HashMap<String,String> params=new HashMap<String,String>();

        WebService.makeWebServiceCall(this, "https://api.sample-host.example/api/get-friend-locations/" + get_data("mymob"),
                params, headerParams, "get-all-connections");
    }

    private String get_data(String key)
    {
        return SharedPref.getValueFromSharedPreference(this, key);
    }

    @Override
    public void processResponse(String response, int requestCode, String tag)
    {
        if(tag.equals("get-all-connections"))
        {
            ProgressDialog.dismissProgressDialog();

            try
            {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray alldata = jsonObject.getJSONArray("locations");

                for (int i = 0; i < alldata.length(); i++)
                {
                    // Each element of "locations" is itself an array, and only its first object is
                    // read. An empty inner array is skipped.
                    JSONArray data = alldata.getJSONArray(i);
                    JSONObject object = data.optJSONObject(0);
                    if (object == null) continue;
                    // A missing name or mob makes getString throw, which jumps to the catch below
                    // and skips both the empty-list toggle and building the adapter.
                    name.add(object.getString("name"));
                    friendNumber.add(object.getString("mob"));
                    // Status is always blank here, but an entry is still added so the lists stay
                    // the same length.
                    status.add("");
                    // isNull is true for both a missing key and a JSON null, so either case stores
                    // an empty photo string.
                    if (!object.isNull("photo"))
                    {
                        profilePic.add(object.getString("photo"));
                    }
                    else
                    {
                        profilePic.add("");
                    }

                }

                if (name.size() == 0)
                {
                    noFriend.setVisibility(View.VISIBLE);
                }
                else
                {
                    noFriend.setVisibility(View.GONE);
                }
                // Called even when the list is empty, so the RecyclerView still gets an adapter,
                // just with no rows.
                initRecyclerView();

            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else if(tag.equals("delete-friends"))
        {
            ProgressDialog.dismissProgressDialog();
            Toast.makeText(this, getResources().getString(R.string.deletedSuccessfully), Toast.LENGTH_SHORT).show();
            // Finishing and restarting with the same intent creates a fresh instance with empty
            // lists that fetches the list again, so the deleted friend no longer appears.
            finish();
            startActivity(getIntent());
        }
    }

    private void initRecyclerView()
    {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // friendNumber is not given to the adapter; positions reported back through onClick are
        // used as indexes into it.
        ConnectionAdaper adaper = new ConnectionAdaper(name,status,profilePic,this);

        recyclerView.setAdapter(adaper);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void onClick(int pos)
    {
        ProgressDialog.showProgressDialog(this);
        HashMap<String, String> headerParams=new HashMap<String, String>();
        HashMap<String,String> params=new HashMap<String,String>();

        WebService.makeWebServiceCall(this, "https://api.sample-host.example/api/delete-friends/" + get_data("mymob") + "/" +
                        friendNumber.get(pos),
                params, headerParams, "delete-friends");
    }

    @Override
    public void processErrorResponse(String response, int requestCode)
    {
        // Dismisses the progress dialog for either request and shows the raw error text.
        ProgressDialog.dismissProgressDialog();
        Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
    }
}

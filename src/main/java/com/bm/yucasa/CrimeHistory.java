/*
 * Shows the user's alert history in two categories that share one server endpoint. Tapping either
 * button posts the stored mobile number. The tag on that request decides in processResponse
 * whether messages of type "1" or type "2" are kept. Each kept message is spread across eight
 * parallel lists at the same index, and printDifference appends an age label for it.
 * initRecyclerView hands those lists to a new adapter. The adapter's row callbacks read the lists
 * back by position to open links, share text or request a deletion, after which the screen
 * restarts itself.
 */
package com.bm.yucasa;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.yucasa.Utils.IWebService;
import com.bm.yucasa.Utils.ProgressDialog;
import com.bm.yucasa.Utils.SharedPref;
import com.bm.yucasa.Utils.WebService;
import com.bm.yucasa.adapter.HistoryAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrimeHistory extends AppCompatActivity implements IWebService, HistoryAdapter.RVHistory {

    RecyclerView rvCrimeHistory;
    /**
     * These lists run in parallel with the three below them: index i in date_array,
     * currentLocaton_array, exactAddress_array, hospital_array, police_array, from_number_array,
     * history_id and timeInDays describes the same message, so entries are added together in
     * processResponse and read back by the same adapter position.
     */
    ArrayList<String> date_array = new ArrayList<>();
    ArrayList<String> currentLocaton_array = new ArrayList<>();
    ArrayList<String> exactAddress_array = new ArrayList<>();
    ArrayList<String> hospital_array = new ArrayList<>();
    ArrayList<String> police_array = new ArrayList<>();
    ArrayList<String> from_number_array = new ArrayList<>();
    ArrayList<String> history_id = new ArrayList<>();
    ArrayList<String> timeInDays = new ArrayList<>();
    private TextView notFound;
    private ArrayList<String> items = new ArrayList<>();
    private Button crimeBtn;
    private Button joltBtn;
    private TextView clickToSee;
    /**
     * Set from each kept message's "time" while parsing; printDifference receives it as the end
     * date.
     */
    private Date notificationDate;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_crime_history);
        rvCrimeHistory = findViewById(R.id.rvCrimeHistory);
        notFound = findViewById(R.id.notFound);
        crimeBtn = findViewById(R.id.crimeBtn);
        joltBtn = findViewById(R.id.joltBtn);
        clickToSee = findViewById(R.id.clickToSee);

        getSupportActionBar().setTitle(getResources().getString(R.string.history));
        TextView textView=findViewById(R.id.joltHistory);

        /** Reset the notification count */
               SharedPreferences.Editor countEdit = getSharedPreferences("NOT_COUNT",MODE_PRIVATE).edit();
        // apply() saves asynchronously, so onCreate does not wait for the zeroed count to reach
        // storage; this runs on every creation, including the restart after a deletion.
        countEdit.putInt("count",0);
        countEdit.apply();

        /** Click listener on crime Button..!
         *
         */

        crimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the prompt and swaps the two backgrounds so the tapped button is
                // highlighted; the spinner shown next is dismissed by processResponse or
                // processErrorResponse.
                clickToSee.setVisibility(View.GONE);
                crimeBtn.setBackground(getResources().getDrawable(R.drawable.curved_mapred_bg));
                joltBtn.setBackground(getResources().getDrawable(R.drawable.curved_blue_bg));
                ProgressDialog.showProgressDialog(CrimeHistory.this);
                // Any type other than exactly "crime" takes the jolt path in loadData.
                loadData("crime");
            }
        });

        /** Click listener on Strong button..!
         *
         */
        joltBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickToSee.setVisibility(View.GONE);
                joltBtn.setBackground(getResources().getDrawable(R.drawable.curved_mapred_bg));
                crimeBtn.setBackground(getResources().getDrawable(R.drawable.curved_blue_bg));
                ProgressDialog.showProgressDialog(CrimeHistory.this);
                // Requests the same endpoint as the crime button; only the response tag set in
                // loadData differs.
                loadData("drive");
            }
        });

    }

    /**
     * Lists are replaced rather than cleared, and initRecyclerView runs at once so the previous
     * rows vanish while the request is in flight; the request carries no type, so filtering
     * happens in processResponse.
     */
    private void loadData(String type) {
        date_array = new ArrayList<>();
         currentLocaton_array = new ArrayList<>();
         exactAddress_array = new ArrayList<>();
         hospital_array = new ArrayList<>();
         police_array = new ArrayList<>();
         from_number_array = new ArrayList<>();
         history_id=new ArrayList<>();
         timeInDays = new ArrayList<>();

        initRecyclerView();//Clear the recycler view


        Map<String, String> params = new HashMap<>();

        HashMap<String, String> headers = new HashMap<>();

        // The user's number comes from the "mymob" preference; it is the only request parameter
        // and the headers map is sent empty.
        params.put("user_num", SharedPref.getValueFromSharedPreference(this, "mymob"));


        Log.e("YUCASA", "submitForm: " + params);
        Log.e("YUCASA", params.toString());
        // Both branches call the same URL and differ only in the tag, hyphen for crime and
        // underscore for jolt; processResponse picks which message type to keep by that tag, so
        // renaming either one means changing the matching branch there.
        if (type.equals("crime")) {
            WebService.makeWebServiceCall(CrimeHistory.this,"https://api.alertline.example/api/read-notifications", headers, params, "read-notifications");
        }else {
            WebService.makeWebServiceCall(CrimeHistory.this,"https://api.alertline.example/api/read-notifications", headers, params, "read_notifications");

        }
    }





    @Override
    public void processResponse(String response, int requestCode, String tag) {
        // Crime branch: of all returned messages, only those with type "1" are kept.
        if (tag.equals("read-notifications")){
            try {
                JSONObject obj = new JSONObject(response);//Holds the Json data

                JSONArray messages = obj.getJSONArray("messages");
                // dismissProgressDialog is called once per message whatever its type, and once
                // more after the loop when nothing was kept.
                for (int j = 0; j < messages.length(); j++) {
                    JSONObject message = messages.getJSONObject(j);
                    String type = message.getString("type");
                    if (type.equals("1")){
                       // Show only crime
                        String date = message.getString("time");
                        // The list shows the reformatted date; the raw "time" is parsed again
                        // below for the age label.
                        String strDate = parseDateToddMMyyyy(date);
                        date_array.add(strDate);
                        currentLocaton_array.add(message.getString("map_link"));
                        exactAddress_array.add(message.getString("exact_address"));
                        hospital_array.add(message.getString("nearby_hospitals"));
                        police_array.add(message.getString("nearby_police_stations"));
                        String sName = message.getString("sender_name");
                        String needHelpstr = getResources().getString(R.string.needHelpMsg);
                        // The row title joins the sender name with the localized help message.
                        from_number_array.add(sName + " " + needHelpstr);
                        history_id.add(message.getString("id"));

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String sentAt = message.getString("time");
                        try {
                            notificationDate = sdf.parse(sentAt);


                            System.out.println(notificationDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Date now = new Date();

                        Date fromDate = null;


                            // Formatting the current time and parsing it back with the same
                            // pattern drops the milliseconds, so both dates are compared at
                            // whole-second precision in the default time zone.
                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String datetime= sdf1.format(now);
                            try {
                                fromDate = sdf.parse(datetime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            now.compareTo(fromDate);


                            // Argument order matters: printDifference subtracts the first date
                            // from the second, so a past notification gives a negative difference,
                            // which it turns into positive counts.
                            printDifference(fromDate, notificationDate);


                        ProgressDialog.dismissProgressDialog();
                    }else{
                        ProgressDialog.dismissProgressDialog();
                    }
                }

                // With nothing kept the not-found text is shown and the empty adapter from
                // loadData stays; otherwise a new adapter is built over the filled lists.
                if (date_array.size() == 0) {
                    notFound.setVisibility(View.VISIBLE);
                    ProgressDialog.dismissProgressDialog();
                } else {
                    notFound.setVisibility(View.GONE);
                    initRecyclerView();
                }

            }catch (JSONException exception){
                // A missing key or malformed JSON stops the loop here; the spinner is hidden and a
                // toast with the parser message is shown.
                exception.printStackTrace();
                ProgressDialog.dismissProgressDialog();
                Toast.makeText(this, "Network error..." + exception.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }else if (tag.equals("read_notifications")){
            try {
                JSONObject obj = new JSONObject(response);//Holds the Json data

                JSONArray messages = obj.getJSONArray("messages");
                for (int j = 0; j < messages.length(); j++) {
                    JSONObject message = messages.getJSONObject(j);
                    String type = message.getString("type");
                    if (type.equals("2")){
                        // Show only jolt type
                        String date = message.getString("time");
                        String strDate = parseDateToddMMyyyy(date);
                        date_array.add(strDate);
                        currentLocaton_array.add(message.getString("map_link"));
                        exactAddress_array.add(message.getString("exact_address"));
                        hospital_array.add(message.getString("nearby_hospitals"));
                        police_array.add(message.getString("nearby_police_stations"));
                        String sName = message.getString("sender_name");
                        String needHelpstr = getResources().getString(R.string.strongjoltText);
                        from_number_array.add(sName + " " + needHelpstr);
                        history_id.add(message.getString("id"));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String sentAt = message.getString("time");
                        try {
                            notificationDate = sdf.parse(sentAt);


                            System.out.println(notificationDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Date now = new Date();

                        Date fromDate = null;


                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String datetime= sdf1.format(now);
                            try {
                                fromDate = sdf.parse(datetime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            now.compareTo(fromDate);


                            printDifference(fromDate, notificationDate);


                        ProgressDialog.dismissProgressDialog();
                    }else{
                        ProgressDialog.dismissProgressDialog();
                    }
                }

                if (date_array.size() == 0) {
                    notFound.setVisibility(View.VISIBLE);
                    ProgressDialog.dismissProgressDialog();
                } else {
                    notFound.setVisibility(View.GONE);
                    initRecyclerView();
                }

            }catch (JSONException exception){
                exception.printStackTrace();
                ProgressDialog.dismissProgressDialog();
                Toast.makeText(this, "Network error..." + exception.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }else if (tag.equals("delete_history")) {
            ProgressDialog.dismissProgressDialog();
            Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show();
            // Relaunches this activity with its own intent and finishes the current one, so the
            // new instance starts with no list loaded until a category button is tapped again.
            startActivity(getIntent());
            finish();
        }
    }


    //printDifference START----------------->

    public void printDifference(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : "+ endDate);
        System.out.println("different : " + different);


        // Division truncates toward zero, so a negative difference yields components that are
        // negative or zero; Math.abs below turns them into positive counts.
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Example: a notification 2 days 3 hours before now gives different = -183,600,000 ms,
        // elapsedDays = -2, remainder -10,800,000 ms, elapsedHours = -3, and the label "2 days
        // ago".
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

                long elapsedHours = different / hoursInMilli;
                different = different % hoursInMilli;

                        long elapsedMinutes = different / minutesInMilli;
                        different = different % minutesInMilli;

                                long elapsedSeconds = different / secondsInMilli;


               // Only the largest non-zero unit is shown; within a day it uses hours, or minutes
               // under an hour, e.g. -2,700,000 ms gives 0 days, 0 hours, 45 minutes and "45 min
               // ago". Each call appends exactly one label, keeping timeInDays aligned with the
               // other lists.
               if (elapsedDays==0)
                {
                    if (Math.abs(elapsedHours)==0) {
                        timeInDays.add(Math.abs(elapsedMinutes)+ " min ago");

                    }else {
                        timeInDays.add(Math.abs(elapsedHours)+ " hours ago");

                    }
                } else {
                    // The singular wording is used only when the difference is exactly one whole
                    // day.
                    if (Math.abs(elapsedDays)==1) {
                        timeInDays.add(Math.abs(elapsedDays)+ " day ago");
                    }else {
                        timeInDays.add(Math.abs(elapsedDays)+ " days ago");

                }
            }

    }
    //printDifference END----------------->


    private void initRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        // A new adapter is built over the current list references on every call instead of
        // notifying an existing one; history_id is not passed because rvDeleteClick reads it here
        // by position.
        HistoryAdapter adapter = new HistoryAdapter(date_array, currentLocaton_array, exactAddress_array, hospital_array, police_array, from_number_array, timeInDays, this);
        rvCrimeHistory.setAdapter(adapter);
        rvCrimeHistory.setLayoutManager(layoutManager);
        rvCrimeHistory.setNestedScrollingEnabled(false);
    }

    @Override
    public void processErrorResponse(String response, int requestCode) {
        // A failed request only hides the spinner; the list cleared by loadData stays empty and
        // notFound keeps whatever visibility it had.
        ProgressDialog.dismissProgressDialog();
    }
    @Override
    public void rvHistory(int position) {



        // The map link is opened in Chrome first; if Chrome is missing, the package is cleared so
        // any app that handles the URL can take it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentLocaton_array.get(position)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        try {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            intent.setPackage(null);
            startActivity(intent);
        }
    }
    @Override
    public void rvHopital(int position) {


        // Same Chrome-first fallback as rvHistory, applied to the nearby-hospitals value at this
        // position.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(hospital_array.get(position)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        try {
            startActivity(intent);
        }
        catch (ActivityNotFoundException ex) {
            // Chrome browser presumably not installed so allow user to choose instead
            intent.setPackage(null);
            startActivity(intent);
        }

    }
    @Override
    public void rvShareClick(int position) {



        // The share text is assembled from the same index of five lists: title, map link, exact
        // address, police stations, then hospitals.
        String shareBody = from_number_array.get(position)
                + ".\n Location:- \n" + currentLocaton_array.get(position)+
                "\n\n Exact Address:- \n" + exactAddress_array.get(position)+
                "\n\n Nearby Police Station \n" + police_array.get(position) +
                 "\n\nNearby Hospital" + " \n" + hospital_array.get(position) ;
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The chooser makes the user pick the target app on every share.
        startActivity(Intent.createChooser(sharingIntent, "Share Using"));
    }
    @Override
    public void rvDeleteClick(int position) {
        ProgressDialog.showProgressDialog(CrimeHistory.this);
        Map<String, String> params = new HashMap<>();

        HashMap<String, String> headers = new HashMap<>();

        // The id at the tapped row's position is sent to the delete endpoint. On success the
        // "delete_history" branch of processResponse hides the spinner and restarts the screen; on
        // failure processErrorResponse only hides it.
        params.put("id",history_id.get(position));

        Log.e("YUCASA", "submitForm: " + params);
        Log.e("YUCASA", params.toString());
        WebService.makeWebServiceCall(CrimeHistory.this,"https://api.alertline.example/api/delete_history", headers, params, "delete_history");



    }

    @Override
    public void rvExactClick(int position) {

        // The exact-address string is passed to Uri.parse as is and opened with the same
        // Chrome-first fallback as the other link handlers.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(exactAddress_array.get(position)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        try {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            intent.setPackage(null);
            startActivity(intent);
        }
    }

    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        // Converts the server's timestamp pattern into a two-digit-year form whose abbreviated
        // month name follows the default locale.
        String outputPattern = "dd-MMM-yy HH:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = "";

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            // If the input does not match the pattern, the exception is only logged and the empty
            // string set above is returned.
            e.printStackTrace();
        }
        return str;
    }



}

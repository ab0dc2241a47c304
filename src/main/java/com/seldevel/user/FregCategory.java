/*
 * Builds a shop screen with an auto-scrolling banner slider, a category grid and a cart badge.
 * onCreateView reads the stored banner JSON and keeps the entries for page "2". It feeds their
 * URLs to a horizontal RecyclerView with one indicator dot per slide, and starts a timer that
 * advances the slider until onDestroyView cancels it. It also posts a "shop_category" request
 * whose response fills the grid, and sets the badge from the stored cart. A receiver registered in
 * onAttach and removed in onDetach recomputes the badge on each "MAP_SETTINGS_CHANGED" broadcast.
 */
package com.seldevel.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.digital.flexiload.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FregCategory extends Fragment implements View.OnClickListener {

    /**
     * Cart badge views; the badge is shown with the summed quantity when it is above zero and
     * hidden otherwise, both on view creation and on each settings broadcast.
     */
    public TextView cartCount;
    public FrameLayout cartLayout;

    /**
     * Number of banner slides kept for this page; it sizes the dots array and is the value at
     * which the auto-scroll page counter wraps back to 0.
     */
    public int slideCount = 0;
    public LinearLayout dotsl;
    /**
     * One indicator per slide, created in onCreateView and added to dotsl in slide order.
     */
    public ImageView[] dots;
    public View v;
    public CustomVolleyJsonRequest request;
    /**
     * Category maps, each with name, icon and id keys, rebuilt from every parsed shop_category
     * response and handed to the grid adapter.
     */
    public ArrayList categories;
    public BroadcastReceiver settingsReceiver;
    public Timer swipeTimer;


    /**
     * Resets every dot to the inactive drawable, then marks the one at pos active; pos must be
     * below slideCount, because dots holds only that many entries.
     */
    public static void setActiveDot(FregCategory category, int pos) {
        for (int i = 0; i < category.slideCount; i++) {
            category.dots[i].setImageDrawable(ContextCompat.getDrawable(category.getActivity(), R.drawable.non_active_dot));
        }
        category.dots[pos].setImageDrawable(ContextCompat.getDrawable(category.getActivity(), R.drawable.active_dot));
    }

    public boolean loaded = false;
    /**
     * Next slide index the auto-scroll runnable will scroll to; it is shared between that runnable
     * and its wrap check against slideCount.
     */
    public int currentPage = 0;

    /**
     * Reads a string from the default shared preferences, returning null when the key has never
     * been stored.
     */
    public static String getPref(Context context, String name) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(name, null);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.v = inflater.inflate(R.layout.freg_category, container, false);
        // The callback is bound to the view lifecycle, so it goes away with the view; it swaps
        // this fragment for SNFregTabFragment and only prints a failure.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                try {
                    FragmentUtils.replaceFragment(FregCategory.this, new SNFregTabFragment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.dotsl = this.v.findViewById(R.id.SliderDotsx);
        cartCount = v.findViewById(R.id.title_count);
        cartLayout = v.findViewById(R.id.title_image);
        v.findViewById(R.id.title_image).setOnClickListener(this);
        v.findViewById(R.id.more).setOnClickListener(this);
        String baner = getPref(getContext(), "baner");
        RecyclerView viewPager = this.v.findViewById(R.id.viewpagerx);

        // Without a stored banner, no slider, dots or timer are set up and swipeTimer stays null.
        if (baner != null) {
            try {
                JSONArray array = new JSONArray(baner);
                int count = 0;
                ArrayList<String> url = new ArrayList<String>();
                ArrayList<Integer> positions = new ArrayList();
                // Only entries whose page field is the string "2" become slides; with five entries
                // where entries 1 and 3 have page "2", images gets two URLs and two dots are
                // built.
                for (int n = 0; n < array.length(); n++) {
                    JSONObject item = array.getJSONObject(n);
                    if (item.getString("page").equals("2")) {
                        url.add(item.getString("url"));
                        positions.add(n);
                        count++;
                    }
                }
                String[] images = url.toArray(new String[0]);
                // The dimension is passed to HorizontalItemDecoration to space the slides.
                int timestamp = getResources().getDimensionPixelSize(R.dimen.timestamp);
                HorizontalItemDecoration itemDecoration = new HorizontalItemDecoration(timestamp);
                viewPager.addItemDecoration(itemDecoration);
                viewPager.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                SlideAdapter slideAdapter = new SlideAdapter(getActivity(), images);
                viewPager.setAdapter(slideAdapter);
                this.slideCount = count;
                this.dots = new ImageView[count];
                for (int i = 0; i < this.slideCount; ++i) {
                    this.dots[i] = new ImageView(this.getActivity());
                    this.dots[i].setImageDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.non_active_dot));
                    // -2 is LayoutParams.WRAP_CONTENT for both width and height; each dot gets 8
                    // px margins on its left and right.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                    layoutParams.setMargins(8, 0, 8, 0);
                    this.dotsl.addView(this.dots[i], layoutParams);
                }
                // With no slides the dots array is empty, so the first-dot highlight and the
                // scroll listener are skipped.
                if (slideCount > 0) {
                    this.dots[0].setImageDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.active_dot));
                    viewPager.addOnScrollListener( new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // Highlight the dot of the first visible slide
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                            if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                                int totalItemCount = layoutManager.getItemCount();


                                // findFirstVisibleItemPosition returns -1 when nothing is laid
                                // out, so both that and position 0 light the first dot; larger
                                // positions within the adapter's item count go to setActiveDot.
                                if (firstVisibleItemPosition <= 0) {
                                    for (int i = 0; i < slideCount; ++i) {
                                        dots[i].setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.non_active_dot));
                                    }
                                    dots[0].setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.active_dot));
                                } else if (firstVisibleItemPosition <= totalItemCount - 1) {
                                    setActiveDot(FregCategory.this, firstVisibleItemPosition);
                                }
                            }
                        }
                    });


                }
                // The Handler is created on the thread running onCreateView, the main thread, so
                // the runnable can touch the RecyclerView even though the timer fires on its own
                // background thread.
                final Handler handler = new Handler();
                // Advances the slider to the next page
                final Runnable update = new Runnable() {
                    public void run() {
                        // currentPage is reset to 0 when it reaches slideCount. The
                        // post-increment on the scroll call then targets the current value and
                        // advances it for the next tick.
                        if (currentPage == slideCount) {
                            currentPage = 0;
                        }
                        viewPager.setPressed(true);
                        viewPager.smoothScrollToPosition(currentPage++);
                        viewPager.setPressed(false);
                    }
                };

                // First advance after 1 s, then every 13 s, until the view is destroyed.
                swipeTimer = new Timer();
                // With three slides the ticks scroll to positions 0, 1, 2, then back to 0, because
                // currentPage reaches 3 after the third tick and is reset before the fourth
                // scroll.
                swipeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(update);
                    }
                }, 1000, 13000);
                Log.d("osman", "" + images);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        final View root = v;
        // The request carries the stored password and phone, type "all", and fcm_token only when
        // one is stored.
        Map<String, String> params = new HashMap<String, String>();
        params.put("password", getPref(getContext(), "password"));
        params.put("mobile", getPref(getContext(), "phone"));
        params.put("type", "all");
        if (getPref(getContext(), "fcm_token") != null) {
            params.put("fcm_token", getPref(getContext(), "fcm_token"));
        }
        request = new CustomVolleyJsonRequest(getActivity(), "shop_category", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Shop", response);
                try {
                    Log.d("osman", response);
                    if (response != null) {
                        categories = new ArrayList();
                        try {
                            JSONArray array = new JSONArray(response);
                            // Each element must carry status, name, icon, id and message; a
                            // missing or non-convertible one throws JSONException, which stops the
                            // loop and leaves the grid without a new adapter for this response.
                            for (int i = 0; i < array.length(); ++i) {
                                HashMap<String, String> category = new HashMap<>();
                                JSONObject item = array.getJSONObject(i);
                                Log.d("osmanx", item + "-" + item.getInt("status"));

                                item.getInt("status");
                                category.put("name", item.getString("name"));
                                category.put("icon", item.getString("icon"));
                                category.put("id", item.getString("id"));
                                item.getString("message");
                                categories.add(category);
                            }

                            // The grid is looked up on the saved root view and gets a fresh
                            // AllCategoryAdafter each time a response is parsed.
                            ExpandableHeightGridView gridView = root.findViewById(R.id.atachviewx);
                            gridView.setExpanded(true);
                            gridView.setAdapter(new AllCategoryAdafter(getContext(), categories));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // Request errors are ignored; no message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // 30 s timeout, no retries, backoff multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        request.addToRequestQueue(request);

        // The badge is set once here from stored cart data; later changes arrive through the
        // broadcast receiver registered in onAttach.
        int count = getCartItemCount();

        if(count >0)
        {
            cartLayout.setVisibility(View.VISIBLE);
            cartCount.setText(String.valueOf(count));
        }else {
            cartLayout.setVisibility(View.GONE);

        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The slider's timer belongs to this view; a new view starts its own.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }


    /**
     * Sums qty over the stored cart_item JSON array. Non-object entries are skipped and a missing
     * qty counts as 0, so [{"qty":2},{"qty":3},"x"] gives 5; a missing, empty or unparsable value
     * gives 0.
     */
    public final int getCartItemCount() {
        String cartJson = getPref(getContext(), "cart_item");
        int totalCount = 0;

        if (cartJson != null && !cartJson.isEmpty()) {
            try {
                JSONArray cartArray = new JSONArray(cartJson);

                for (int i = 0; i < cartArray.length(); i++) {
                    JSONObject item = cartArray.optJSONObject(i);
                    if (item != null) {
                        totalCount += item.optInt("qty", 0);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return totalCount;
    }

    /**
     * Only the cart view starts an activity (ShopCart); the more view also routes clicks here, but
     * no branch handles it.
     */
    @Override
    public void onClick(View v) {
        boolean runer = false;
        Intent intent = null;
        if (v.getId() == R.id.title_image) {
            runer = true;
            intent = new Intent(getContext(), ShopCart.class);
        }
        if (runer) {
            FregCategory.this.startActivity(intent);

        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Runs on each MAP_SETTINGS_CHANGED broadcast and repeats the badge logic from
        // onCreateView against the currently stored cart.
        settingsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                int count = getCartItemCount();

                if(count >0)
                {
                    cartLayout.setVisibility(View.VISIBLE);
                    cartCount.setText(String.valueOf(count));
                }else {
                    cartLayout.setVisibility(View.GONE);

                }


            }
        };

        IntentFilter filter = new IntentFilter("MAP_SETTINGS_CHANGED");

        // From API 33 the exported flag can be passed; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app and the system, while older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(settingsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(settingsReceiver, filter);
        }
    }

    @Override
    public void onDetach() {
        // Removes the receiver registered in onAttach, so each attach and detach cycle leaves no
        // receiver behind.
        requireContext().unregisterReceiver(settingsReceiver);
        super.onDetach();
    }

}

/*
 * Runs a two-page bill payment and phone charge screen. A ViewPager shows MainFragment and
 * SettingFragment, and MainFragment's buttons get a bill from the keyboard, a barcode scan or the
 * SMS inbox, or pick a charge card. Each request ends in a confirmation dialog whose pay button
 * builds a USSD string and dials it with ACTION_CALL. A scan is started from the fragment, but its
 * result comes back to MainActivity.onActivityResult, which repeats the fragment's parsing and
 * dialog steps. All paths share the "UserInfo" preferences, and every dial path reads and writes
 * LastSession to keep SessionTime seconds between calls.
 */
package com.example.sina_ghabzak;

import ListViewAdapter.LazyAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.example.sina_ghabzak.database.DatabaseHandler;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * Minimum gap in seconds between two dialed requests. Each dial path divides the elapsed
	 * milliseconds by 1000 before comparing them with it, and counts down SessionTime*1000 minus
	 * the elapsed milliseconds.
	 */
	public static long SessionTime = 182;
	/**
	 * Second segment of the bill payment USSD string, placed between the service code and the bill
	 * ID.
	 */
	public static String billShortkey = "3";
	/**
	 * Second segment of the charge USSD string, followed by operatorIndex and the card index.
	 */
	public static String paymentShortkey = "4";
	/**
	 * Operator number for the charge USSD string. It is -1 until DisplayVerifyBuyCharge sets 1, 2
	 * or 3. Because it is static and read when pay is pressed, it holds the value from the most
	 * recently built charge dialog.
	 */
	public static int operatorIndex = -1;
    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    ViewPager mViewPager;

    /**
     * Seeds preferences, then hands the two-page adapter to the pager and binds the circle
     * indicator to that pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
		
		// Each onCreate overwrites these two keys, so the inbox reader's line filter and the
		// switch that stores bills hold these values whenever the fragments read them.
		SharedPreferences settings = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("smsNumber", "+98990009");
		editor.putString("StoreBarcodeData", "true");
		// commit writes synchronously, so the values are saved before the pager creates the
		// fragments that read them.
		editor.commit();

        // Create the adapter that will return a fragment for each of the two
        // sections of the app.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setClickable(true);
        
        final CirclePageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);

        // setViewPager makes the indicator the pager's page-change listener, which is why the page
        // callbacks below are registered on the indicator and not on the pager.
        mIndicator.setViewPager(mViewPager);
        
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Both cases pass the selected page to the indicator; other positions are ignored,
				// which matches getCount returning 2.
				switch(position){
				case 0: 
					mIndicator.setCurrentFragmentPosition(position);
					break;
				case 1: 
					mIndicator.setCurrentFragmentPosition(position);
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
        });
        
    }
    /**
     * Activity.onTouchEvent only receives touches that no view consumed. A tap released in a
     * narrow strip at the left or right edge becomes a page step, using integer arithmetic on the
     * display size. The method returns whatever the first super.onTouchEvent call returned.
     */
    public boolean onTouchEvent(MotionEvent event) {
    	boolean eventConsumed = super.onTouchEvent(event);

        float x = event.getX();
        float y = event.getY();

        // Get the dimension of the screen
        Display display = getWindowManager().getDefaultDisplay();
        int display_width = display.getWidth();
        int display_height = display.getHeight();

        // ACTION_MASK removes the pointer index bits, so the switch compares only the action code.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_UP:
        	// Get the orientation of the screen
        	int orientation = getResources().getConfiguration().orientation;
        	int currentPage;
	        // A tap near the left or right edge, around the vertical middle, changes the page
	        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        	// The landscape strip is x beyond 17/18 of the width, with y within an eighth of
	        	// the height around the middle. For 1800x1000 that is x > 1800/18*17 = 1700 and
	        	// 375 < y < 625.
	        	if(x>(display_width/18*17) && y < display_height/2+display_height/8 && y > display_height/2-display_height/8)
	        	{
	        		currentPage = mViewPager.getCurrentItem();
	        		// ViewPager clamps the requested index to the page range, so stepping past the
	        		// first or last page leaves the page unchanged.
	        		mViewPager.setCurrentItem(currentPage + 1, true);
	        	}
	        	else if(x<(display_width/18) && y < display_height/2+display_height/8 && y > display_height/2-display_height/8)
	        	{
	        		currentPage = mViewPager.getCurrentItem();
	        		mViewPager.setCurrentItem(currentPage - 1, true);
	        	}
	        }
	        else{
	        	// The portrait strip is the outer tenth of the width, with y within a twelfth of
	        	// the height around the middle. For 1080x1920 that is x > 1080/10*9 = 972 or x <
	        	// 108, with 800 < y < 1120.
	        	if(x>(display_width/10*9) && y < display_height/2+display_height/12 && y > display_height/2-display_height/12)
	        	{
	        		currentPage = mViewPager.getCurrentItem();
	        		mViewPager.setCurrentItem(currentPage + 1, true);
	        	}
	        	else if(x<(display_width/10) && y < display_height/2+display_height/12 && y > display_height/2-display_height/12)
	        	{
	        		currentPage = mViewPager.getCurrentItem();
	        		mViewPager.setCurrentItem(currentPage - 1, true);
	        	}
	        }
        	
        	break;
        default: super.onTouchEvent(event);
        }

        return eventConsumed;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the confirmation dialog alone decides whether finish
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	exitByBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Only the positive button calls finish; the negative one just lets the dialog close.
     */
    protected void exitByBackKey() {

    	AlertDialog alertbox = new AlertDialog.Builder(this)
    	    .setMessage("آیا مایل به خروج از برنامک هستید؟")
    	    .setPositiveButton("بلی", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}

				})
    	    .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
    	 
    	        public void onClick(DialogInterface dialog, int which) {
    	        }
    	        })
    	    .show();
	}
    
    /**
     * Receives the scan started by GetBillPayByBarcodeReader. A 26-character code is split into
     * two 13-character IDs and checked with CheckBillValidation. The bill is then priced from the
     * pay ID, typed from the bill ID, optionally stored, and shown in a confirmation dialog whose
     * pay button dials after the LastSession wait check. Any exception inside the try, such as a
     * non-digit reaching Integer.parseInt, ends in the CallToOperatorForProblem toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        //retrieve scan result
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        try{
	        if (scanningResult != null) {
	        	//we have a result
	        	String scanContent = scanningResult.getContents();
	        	if (scanContent!= null && scanContent != "") {
	        		
	        		// Only 26-character codes continue, since the split at 13 and the digit reads
	        		// at indices 7 and 11 depend on that length.
	        		if(scanContent.length() != 26)
				      {
				    	  Toast.makeText(getApplicationContext(), R.string.billInfoIsNotValid, 4000).show();
				    	  return;
				      }
				      
				      LayoutInflater factory = LayoutInflater.from(getApplicationContext());
					  final View verifyBillPay = factory.inflate(R.layout.verifypayment, null);
					  Bill bill = new Bill();
					  // Characters 0 to 12 become the bill ID and characters 13 to 25 the pay ID.
					  String billID = scanContent.substring(0, 13);
					  String payID = scanContent.substring(13);					  
					  bill.BillID = billID;
					  bill.PayID = payID;
					  Boolean billValid = bill.CheckBillValidation(bill.BillID , bill.PayID);
					  if(billValid)
					  {
						//Skip the leading zeros of the pay ID
						  int i = 0;
						  // After the loop, i is the index of the first non-zero digit, or 13 when
						  // every digit is zero. A non-digit makes parseInt throw into the outer
						  // catch.
						  for(i = 0; i < payID.length(); i++)
						  {
							  String sub = payID.substring(i, i+1);
							  int num = Integer.parseInt(sub);
							  if(num!=0) break;
						  }
						  
						// The price digits are pay ID positions i to 7, and the amount is those
						// digits times 1000. When the first non-zero digit lies after position 7,
						// nothing is left and the amount is 0, which the 1000 check below rejects.
						// Example: pay ID 0000125012345 gives i = 4, digits 1250 and an amount of
						// 1250000.
						if(Integer.parseInt(payID.substring(7,8))==0 && i>7){
							bill.Amount = 0;
						}
						else{
							String price = payID.substring(i, 8);
							  bill.Amount = Float.parseFloat(price + "000");
						  }
						  
						  // The type code is the single digit at index 11 of the bill ID, its
						  // twelfth character. BillType.GetValue maps it to the object whose id
						  // drives the switch below.
						  bill.BillType = BillType.GetValue(Integer.parseInt(billID.substring(11,12)));
						  
						//Set bill info
						  TextView txtVerifyBillIDValue = (TextView)verifyBillPay.findViewById(R.id.txtVerifyBillIDValue);
						  TextView txtVerifyPayIDValue = (TextView)verifyBillPay.findViewById(R.id.txtVerifyPayIDValue);
						  TextView txtVerifyAmountValue = (TextView)verifyBillPay.findViewById(R.id.txtVerifyAmountValue);
						  ImageView imgCompanyLogo = (ImageView)verifyBillPay.findViewById(R.id.imgCompanyLogo);
						  TextView txtBillType = (TextView)verifyBillPay.findViewById(R.id.txtBillType);
						
						  txtVerifyBillIDValue.setText(bill.BillID);
						  txtVerifyPayIDValue.setText(bill.PayID);
						  // The #,### pattern groups thousands and shows no decimals, so 1250000
						  // prints as 1,250,000.
						  DecimalFormat formatter = new DecimalFormat("#,###");
						  String printedAmount = formatter.format(bill.Amount);
						  txtVerifyAmountValue.setText(printedAmount);
						  Boolean knownBillType = false;
						  
						  // Amounts under 1000, including the zero case above, stop here with the
						  // invalid-bill toast. This happens after the labels are filled but
						  // before anything is stored or shown.
						  if(bill.Amount<1000)
						  {
							  Toast.makeText(getApplicationContext(), R.string.billInfoIsNotValid, 4000).show();
							  return;
						  }
						  
						  // Each known case appends a company label on a new line to whatever text
						  // txtBillType already holds from the layout, and picks the matching
						  // logo.
						  switch(bill.BillType.id)
						  {
							  case 1:
								  //Water Company
								  txtBillType.setText(txtBillType.getText()+ "\nشرکت آب و فاضلاب");
								  imgCompanyLogo.setImageResource(R.drawable.water);
								  knownBillType = true;
								  break;
							  case 2:
								  //Electrical Company
								  txtBillType.setText(txtBillType.getText()+ "\nشرکت توزیع");
								  imgCompanyLogo.setImageResource(R.drawable.electrical);
								  knownBillType = true;
								  break;
							  case 3:
								  //Gas Company
								  txtBillType.setText(txtBillType.getText()+ "\nشرکت ملی گاز");
								  imgCompanyLogo.setImageResource(R.drawable.gas);
								  knownBillType = true;
								  break;
							  case 4:
								  //Tell Company
								  txtBillType.setText(txtBillType.getText()+ "\nشرکت مخابرات ایران");
								  imgCompanyLogo.setImageResource(R.drawable.tell);
								  knownBillType = true;
								  break;
							  case 5:
								  //Mobile Company
								  txtBillType.setText(txtBillType.getText()+ "\nتلفن همراه");
								  imgCompanyLogo.setImageResource(R.drawable.mtn);
								  knownBillType = true;
								  break;
							  case 6:
								  //Municipal
								  txtBillType.setText(txtBillType.getText()+ "\nشهرداری");
								  imgCompanyLogo.setImageResource(R.drawable.municipal);
								  knownBillType = true;
								  break;
							  default:
								  knownBillType = false;
						  }
						  // Only a bill of a known type is stored. The confirmation dialog below
						  // opens for every bill type, with no logo when the type is not 1 to 6.
						  if(knownBillType == true)
						  {
							  SharedPreferences settings = getApplicationContext().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
							  
							  // Boolean.parseBoolean is true only for the text true, ignoring
							  // case, so a missing key, read as an empty string, means nothing is
							  // stored.
							  Boolean store = Boolean.parseBoolean(settings.getString("StoreBarcodeData", ""));
							  //Store the bill information in DB
							  if(store == true){
								  // Source and date are set only on the stored copy's path;
								  // DisplayLogs shows both fields.
								  bill.ReadedVia = "Barcode";
								  bill.Date = Utilities.getCurrentShamsidate();
								  DatabaseHandler db = new DatabaseHandler(getApplicationContext());
								  db.addBill(bill);
							  }
						  }
						  
					      // The buttons set in this chain get empty handlers. The later
					      // setPositiveButton and setNegativeButton calls on the same builder
					      // replace them before show.
					      AlertDialog.Builder alert = new AlertDialog.Builder(this);
					      alert.setIcon(R.drawable.sinaicon2).setTitle(R.string.PaymentVerifyPage)
					      
					      .setView(verifyBillPay)
					      .setPositiveButton("پرداخت", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int whichButton) {
					        }
					      })
					      .setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int whichButton) {
					        }
					      });

					      // The pay handler builds the USSD string with the hash sign
					      // percent-encoded, because a bare # would start the fragment part of the
					      // tel URI. It then dials only if more than SessionTime seconds have
					      // passed since LastSession.
					      DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int whichButton) {
					        	
					        	String encodedHash = Uri.encode("#");
					    		String sinaUSSDCode = "727";
					    		// With bill ID 1234567890123 and pay ID 0000125012345 this gives
					    		// *727*3*1234567890123*0000125012345%23.
					    		String ussd = "*"+ sinaUSSDCode + "*" + billShortkey + "*" + bill.BillID + "*" + bill.PayID + encodedHash;
					         
					    		SharedPreferences settings = getApplicationContext().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = settings.edit();
								String lastSession = settings.getString("LastSession", null);
								// Times are stored to the second in this pattern. Formatting now
								// and parsing it back drops the milliseconds, so both dates have
								// the same precision.
								SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
								long timeDiff = SessionTime;
								
								
								// With no earlier session the request dials at once and records
								// now; otherwise the elapsed time decides between dialing and a
								// countdown.
								if(lastSession != null && lastSession !="")
								{
									try {
										String format = df.format(new Date());
										Date currentDateTime = df.parse(format);
										Date lastDateTime = df.parse(lastSession);
										// timeDiff is in milliseconds; if parsing throws, it keeps
										// its starting value of SessionTime.
										timeDiff = currentDateTime.getTime() - lastDateTime.getTime();
									} catch (ParseException e) {
										e.printStackTrace();
									}
								
									// Example: a session 60 seconds ago gives 60000 ms, and 60 is
									// not above 182, so a countdown of 182000 - 60000 = 122000 ms
									// runs. After 200 seconds the call goes through and
									// LastSession becomes now.
									if(timeDiff/1000 > SessionTime){
										editor.putString("LastSession", df.format(new Date()));
										editor.commit();
							    		// ACTION_CALL dials directly instead of opening the
							    		// dialer, which needs the CALL_PHONE permission.
							    		// LastSession is committed just before.
							    		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ussd)));
									}
									else{
										
										final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
									 	alertDialog.setTitle("هشدار");
									 	alertDialog.setMessage("زمان باقیمانده تا انجام عملیات جدید: \n");
									 	alertDialog.setButton("انصراف", new DialogInterface.OnClickListener() {
									      public void onClick(DialogInterface dialog, int which) {
									          alertDialog.dismiss();
									    }
									 	});
									 	
									 	alertDialog.show();
									 	// The timer rewrites the dialog message each second with
									 	// the remaining whole seconds, truncated by the division,
									 	// and dismisses the dialog when it finishes.
									 	new CountDownTimer(SessionTime*1000 - timeDiff, 1000) {
									 	     public void onTick(long millisUntilFinished) {
									 	    	 alertDialog.setMessage("زمان باقیمانده تا انجام عملیات جدید: \n" + millisUntilFinished/1000);
									 	     }

									 	     public void onFinish() {
									 	    	alertDialog.dismiss();
									 	     }
									 	}.start();
									}
								}
								else{
									editor.putString("LastSession", df.format(new Date()));
									editor.commit();
									
									startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ussd)));
								}
					        }
					      };

					      alert.setPositiveButton("پرداخت", listener);
					      alert.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int whichButton) {
					        	return ;
					        }
					      });

					      alert.show();
					  }
					  else{
						  // A bill failing CheckBillValidation gets the invalid-bill toast and no
						  // dialog.
						  Toast.makeText(verifyBillPay.getContext(), R.string.billInfoIsNotValid, 4000).show();
					  }
				    
	        	}
	        	else
	        	{
	        		// A null scan content lands here with the no-data toast.
	        		Toast.makeText(getApplicationContext(), R.string.NoDataForDisplay, 5000).show();
	        	}
	        }
	        else
	        {
	        	Toast.makeText(getApplicationContext(), R.string.NoDataForDisplay, 5000).show();
	        }
        }
        catch(Exception e)
        {
        	Toast.makeText(getApplicationContext(), R.string.CallToOperatorForProblem, 5000).show();
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings: 
            	//Display bill logs
            	DisplayLogs();
                break;
            default:
            	break;
        }
        // Returning true marks every item, including unknown ids, as handled.
        return true;
    }
    
    /**
     * Builds a sample chart on mySimpleXYPlot from two fixed six-point series. Each series is
     * drawn with a formatter whose settings come from its own XML resource.
     */
    private void DisplayPlot()
    {
    	
        // initialize our XYPlot reference:
        XYPlot plot = (XYPlot) findViewById(R.id.mySimpleXYPlot);

        // Create two arrays of y-values to plot:
        Number[] series1Numbers = {1, 8, 5, 2, 7, 4};
        Number[] series2Numbers = {4, 6, 3, 8, 2, 10};

        // Turn the above arrays into XYSeries':
        // (Y_VALS_ONLY means use the element index as the x value)
        XYSeries series1 = new SimpleXYSeries(
                Arrays.asList(series1Numbers), SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "Series1");
        XYSeries series2 = new SimpleXYSeries(
                Arrays.asList(series2Numbers), SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "Series2");

        // Create a formatter to use for drawing a series using LineAndPointRenderer:
        LineAndPointFormatter series1Format = new LineAndPointFormatter(Color.RED, Color.GREEN, Color.BLUE, null);

        // add point labels to series1 and configure it from xml:
        series1Format.setPointLabelFormatter(new PointLabelFormatter());
        series1Format.configure(
                getApplicationContext(),
                R.xml.line_point_formatter_with_plf1);
        plot.addSeries(series1, series1Format);

        // same for series2 with its own xml configuration:
        LineAndPointFormatter series2Format = new LineAndPointFormatter();
        series2Format.setPointLabelFormatter(new PointLabelFormatter());
        series2Format.configure(
                getApplicationContext(),
                R.xml.line_point_formatter_with_plf2);
        plot.addSeries(series2, series2Format);
        
        // One range label is shown every three ticks, and domain labels are rotated by -45
        // degrees.
        plot.setTicksPerRangeLabel(3);
        plot.getGraphWidget().setDomainLabelOrientation(-45);
    }
    
    /**
     * Lists every stored bill in a dialog. Each Bill from getAllBills becomes a map of strings
     * that LazyAdapter renders; an empty table gives a toast instead.
     */
    private void DisplayLogs()
    {
    	View billListView;
    	billListView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bill_list, null);
        ArrayList<HashMap<String, String>> billList = new ArrayList<HashMap<String, String>>();
        
        DatabaseHandler db = new DatabaseHandler(this);

        List<Bill> bills = db.getAllBills();
        if (bills.size() > 0) {
        	for (Bill b : bills) {
                // Map the bill fields for the list adapter
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("billID", b.BillID);
                map.put("payID", b.PayID);
                // Amount and BillType are derived again from the IDs, since the inbox path stores
                // a bill before setting either field.
                b.Amount =  b.GetBillPrice(b.PayID);
                map.put("amount", "" + b.Amount);
                b.BillType = BillType.GetValue(Integer.parseInt(b.BillID.substring(11,12)));
                // The numeric type id, not a label, goes into the map.
                map.put("billType", "" + b.BillType.id);
                map.put("ReadedVia", b.ReadedVia);
                map.put("Date", b.Date);
                // adding HashMap to ArrayList
                billList.add(map);
            }
            final ListView list = (ListView) billListView.findViewById(R.id.lvBills);
            if (bills != null && bills.isEmpty() == false) {
                // Getting adapter by passing xml data ArrayList
                LazyAdapter adapter = new LazyAdapter(this, billList);
                list.setAdapter(adapter);
            }

            list.setItemsCanFocus(true);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                }
            });
            
        	AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
        	alert.setIcon(R.drawable.log2_rounded_corners).setTitle("آخرین قبض ها")
        	.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }	
          });
            // The inflated bill_list view, with its adapter already set, becomes the dialog body.
            alert.setView(billListView);
            alert.show();
        }
        else
        {
        	Toast.makeText(getApplicationContext(), "قبضی برای نمایش وجود ندارد", 4000).show();
        }
    }
    
    /**
     * Required by View.OnClickListener; the buttons are handled by MainFragment.onClick, not here.
     */
    @Override
    public void onClick(View v) {
    }

    private static class ButtonAnimatorHelper {
        final ImageButton mButton;

        public ButtonAnimatorHelper(ImageButton button) {
            mButton = button;
        }

        /**
         * Rewrites the right margin in the button's layout params; setLayoutParams is what asks
         * for a new layout. The cast needs the parent to give margin-aware params, or it throws
         * ClassCastException.
         */
        public void setMarginRight(int margin) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mButton.getLayoutParams();
            params.rightMargin = margin;
            mButton.setLayoutParams(params);
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        /**
         * FragmentPagerAdapter calls getItem only when no fragment is found for that position.
         * Position 0 gives MainFragment, 1 gives SettingFragment and any other gives null. Each
         * call also rebinds the indicator to the pager and puts ActivePage into an editor.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
    		SharedPreferences settings = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
            Fragment newfragment = null;
            //Load suitable fragment
            switch(position){
            case 0:
            	newfragment = new MainFragment();
    			editor.putString("ActivePage", "Main");
    			CirclePageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
    	        mIndicator.setViewPager(mViewPager);
            	break;
            case 1:
            	newfragment = new SettingFragment();
    			editor.putString("ActivePage", "Setting");
    			CirclePageIndicator mIndicator2 = (CirclePageIndicator)findViewById(R.id.indicator);
    	        mIndicator2.setViewPager(mViewPager);
            	break;
            }

            return newfragment;
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        /**
         * Titles are upper-cased in the default locale; a position without a case returns null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.title_section1).toUpperCase(l);
                case 1:
                    return getString(R.string.title_section2).toUpperCase(l);
                case 2:
                    return getString(R.string.title_section3).toUpperCase(l);
            }
            return null;
        }
    }

    /**
     * The main page with the bill payment and charge purchase buttons.
     */
    public static class MainFragment extends Fragment implements OnClickListener{
    	/**
    	 * The 26-character join of bill ID and pay ID that the keyboard dialog fills before
    	 * BillPayment reads it.
    	 */
    	public String billPayID;

        /**
         * Inflates the portrait layout, or the landscape one in landscape. It then wires all six
         * image buttons to this fragment's onClick, attaches one slide animation to each group of
         * three, and applies the homa.TTF asset font to the six captions.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        	
			SharedPreferences settings = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("ActivePage", "Main");
			
            View rootView = inflater.inflate(R.layout.main_fragment_portrait, container, false);
            Animation animLeft = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_left_out);
            Animation animRight = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_right_out);
            Animation animText = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_left_out);
            
	        // Get the orientation of the screen
	        int orientation = getResources().getConfiguration().orientation;
	        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        	// In landscape the portrait view inflated above is replaced, along with both
	        	// animations, before any view is looked up.
	        	rootView = inflater.inflate(R.layout.main_fragment_landscape, container, false);
	        	animLeft = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_top_down);
	        	animRight = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_down_top);
	        }
	        
	        ImageButton imgBtnBarcode, imgBtnKeyBoard, imgBtnMessages, imgBtnIrancell, imgBtnmtn, imgBtnRightel;
            
            imgBtnBarcode = (ImageButton) rootView.findViewById(R.id.imgBtnBarcode);
            imgBtnKeyBoard = (ImageButton) rootView.findViewById(R.id.imgBtnKeyBoard);
            imgBtnMessages = (ImageButton) rootView.findViewById(R.id.imgBtnMessages);
            imgBtnIrancell = (ImageButton) rootView.findViewById(R.id.imgBtnIrancell);
            imgBtnmtn = (ImageButton) rootView.findViewById(R.id.imgBtnmtn);
            imgBtnRightel = (ImageButton) rootView.findViewById(R.id.imgBtnRightel);
            
            imgBtnBarcode.setOnClickListener(this);
            imgBtnKeyBoard.setOnClickListener(this);
            imgBtnMessages.setOnClickListener(this);
            imgBtnIrancell.setOnClickListener(this);
            imgBtnmtn.setOnClickListener(this);
            imgBtnRightel.setOnClickListener(this);
            
            // One Animation object is shared by each group of three buttons and three captions, so
            // starting it below moves the whole group together.
            rootView.findViewById(R.id.imgBtnKeyBoard).setAnimation(animLeft);
            rootView.findViewById(R.id.imgBtnMessages).setAnimation(animLeft);
            rootView.findViewById(R.id.imgBtnBarcode).setAnimation(animLeft);
            
            rootView.findViewById(R.id.imgBtnRightel).setAnimation(animRight);
            rootView.findViewById(R.id.imgBtnmtn).setAnimation(animRight);
            rootView.findViewById(R.id.imgBtnIrancell).setAnimation(animRight);
            
            rootView.findViewById(R.id.txtKeyboard).setAnimation(animLeft);
            rootView.findViewById(R.id.txtBarcode).setAnimation(animLeft);
            rootView.findViewById(R.id.txtSMS).setAnimation(animLeft);
            
            rootView.findViewById(R.id.txtRightel).setAnimation(animRight);
            rootView.findViewById(R.id.txtMTN).setAnimation(animRight);
            rootView.findViewById(R.id.txtMCI).setAnimation(animRight);
            
            // createFromAsset throws if homa.TTF is missing from the assets.
            Typeface face=Typeface.createFromAsset(getActivity().getAssets(), "homa.TTF");
            TextView txtMCI = (TextView) rootView.findViewById(R.id.txtMCI);
            TextView txtMTN = (TextView) rootView.findViewById(R.id.txtMTN);
            TextView txtRightel = (TextView) rootView.findViewById(R.id.txtRightel);
            TextView txtSMS = (TextView) rootView.findViewById(R.id.txtSMS);
            TextView txtBarcode = (TextView) rootView.findViewById(R.id.txtBarcode);
            TextView txtKeyboard = (TextView) rootView.findViewById(R.id.txtKeyboard);
            
            txtMCI.setTypeface(face);
            txtMTN.setTypeface(face);
            txtRightel.setTypeface(face);
            txtSMS.setTypeface(face);
            txtBarcode.setTypeface(face);
            txtKeyboard.setTypeface(face);
            
            animLeft.start();
            animRight.start();
            return rootView;
        }
        
        /**
         * Swaps the fragment's content for the new orientation's layout without recreating the
         * fragment. The children of the current root view are replaced by a fresh inflation, and
         * then listeners and fonts are applied again because the new views have none. Slide
         * animations are not reattached here.
         */
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            ViewGroup rootView = null;  
            super.onConfigurationChanged(newConfig);  
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                //View to do composite operation
    	        View newView = inflater.inflate(R.layout.main_fragment_landscape, null);
    	        // getView returns the view made in onCreateView; casting it to ViewGroup lets its
    	        // children be swapped.
    	        rootView = (ViewGroup) getView();  
    	        rootView.removeAllViews();  
    	        rootView.addView(newView);
            }  
            else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                //View to do composite operation
    	        View newView = inflater.inflate(R.layout.main_fragment_portrait, null);
    	        rootView = (ViewGroup) getView();  
    	        rootView.removeAllViews();  
    	        rootView.addView(newView);
            }  
            
	        ImageButton imgBtnBarcode, imgBtnKeyBoard, imgBtnMessages, imgBtnIrancell, imgBtnmtn, imgBtnRightel;
            
            imgBtnBarcode = (ImageButton) rootView.findViewById(R.id.imgBtnBarcode);
            imgBtnKeyBoard = (ImageButton) rootView.findViewById(R.id.imgBtnKeyBoard);
            imgBtnMessages = (ImageButton) rootView.findViewById(R.id.imgBtnMessages);
            imgBtnIrancell = (ImageButton) rootView.findViewById(R.id.imgBtnIrancell);
            imgBtnmtn = (ImageButton) rootView.findViewById(R.id.imgBtnmtn);
            imgBtnRightel = (ImageButton) rootView.findViewById(R.id.imgBtnRightel);
            
            imgBtnBarcode.setOnClickListener(this);
            imgBtnKeyBoard.setOnClickListener(this);
            imgBtnMessages.setOnClickListener(this);
            imgBtnIrancell.setOnClickListener(this);
            imgBtnmtn.setOnClickListener(this);
            imgBtnRightel.setOnClickListener(this);
            
            Typeface face=Typeface.createFromAsset(getActivity().getAssets(), "homa.TTF");
            TextView txtMCI = (TextView) rootView.findViewById(R.id.txtMCI);
            TextView txtMTN = (TextView) rootView.findViewById(R.id.txtMTN);
            TextView txtRightel = (TextView) rootView.findViewById(R.id.txtRightel);
            TextView txtSMS = (TextView) rootView.findViewById(R.id.txtSMS);
            TextView txtBarcode = (TextView) rootView.findViewById(R.id.txtBarcode);
            TextView txtKeyboard = (TextView) rootView.findViewById(R.id.txtKeyboard);
            
            txtMCI.setTypeface(face);
            txtMTN.setTypeface(face);
            txtRightel.setTypeface(face);
            txtSMS.setTypeface(face);
            txtBarcode.setTypeface(face);
            txtKeyboard.setTypeface(face);
        }
        
        /**
         * Shows two text fields. The pay handler accepts exactly 13 characters in each, joins them
         * into billPayID and calls BillPayment. Unlike the scan and inbox paths, no
         * CheckBillValidation runs and nothing is stored.
         */
        public void dialogBoxStartForKeyboard(){
			View textEntryView = LayoutInflater.from(getActivity()).inflate(R.layout.keyboard_input, null);
			EditText BillID = (EditText)textEntryView.findViewById(R.id.eTxtBillID);
			EditText PayID = (EditText)textEntryView.findViewById(R.id.eTxtPayID);
			
		    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		    alert.setIcon(R.drawable.keyboard1).setTitle(R.string.KeyBoardTitle)
		      
		      //set view for component
		      .setView(textEntryView)
		      .setPositiveButton("پرداخت", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        }
		      })
		      .setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        }
		      });

		      // The calls at the end of this method install this listener on the pay button,
		      // replacing the empty handler set in the chain above.
		      DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		    
		    	String billIDValue = null;
		    	String payIDValue = null;
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	try{
		        		
		        		billIDValue = BillID.getText().toString();
		        		payIDValue = PayID.getText().toString();
		        		// Example: 13 plus 13 characters give the 26 that BillPayment checks
		        		// again; 12 characters in either field stop here with a toast.
		        		if(billIDValue.length() != 13 || payIDValue.length() != 13)
		        		{
		        			Toast.makeText(getActivity().getApplicationContext(), R.string.billInfoIsNotValid, Toast.LENGTH_LONG).show();
		        		}
		        		else{
		        	        billPayID = BillID.getText().toString()+PayID.getText().toString();
		        	        BillPayment();
		        		}
		        	}
		        	catch(Exception e){
		        		Toast.makeText(getActivity().getApplicationContext(), R.string.billInfoIsNotValid, Toast.LENGTH_LONG).show();
		        	}
		        }
		      };

		      alert.setPositiveButton("پرداخت", listener);
		      alert.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        }
		      });
		      alert.show();
		}
		
		/**
		 * onClick posts this 550 ms after the keyboard button's wobble starts.
		 */
		private Runnable GetBillPayByKeyboard = new Runnable() 
		{
			public void run() 
			{
				dialogBoxStartForKeyboard();
			}
		};
		
		/**
		 * IntentIntegrator built on the activity calls startActivityForResult on that activity, so
		 * the result is delivered to MainActivity.onActivityResult and not to this fragment.
		 */
		private Runnable GetBillPayByBarcodeReader = new Runnable() 
		{
			public void run() 
			{
				
		        IntentIntegrator scanIntegrator = new IntentIntegrator(getActivity());
		        scanIntegrator.initiateScan();
			}
		};
		
		/**
		 * Splits at index 13 into bill ID and pay ID, prices with GetBillPrice, and takes the type
		 * from the digit at index 11. Input shorter than 13 characters throws
		 * StringIndexOutOfBoundsException; BillPayment checks for 26 characters first.
		 */
		public Bill GetBillInfo(String billPayID)
		{
			Bill bill = new Bill();
			String billID = billPayID.substring(0, 13);
			String payID = billPayID.substring(13);
			bill.BillID = billID;
			bill.PayID = payID;
			bill.Amount = bill.GetBillPrice(payID);
			bill.BillType = BillType.GetValue(Integer.parseInt(billID.substring(11,12)));
			return bill;
		}
		
		/**
		 * The chooser is dismissed before the chosen card list opens.
		 */
		private Runnable BuyIrancellCharge = new Runnable() 
		{
			public void run() 
			{
				// Operator list
				final CharSequence[] operatorlist = {"ایرانسل", "همراه اول", "رایتل"};
				AlertDialog.Builder operatorSelect = new AlertDialog.Builder(getActivity());
				operatorSelect.setIcon(R.drawable.irancell120px).setTitle(R.string.Operator);
				operatorSelect.setSingleChoiceItems(operatorlist, -1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
			  				dialog.dismiss();
							// The chosen operator's own card list picks the card. The code holds
							// no card list for the second row, so that row opens none.
							if(item == 0) BuyMTNCharge.run();
							else if(item == 2) BuyRightelCharge.run();
			            }
				});
				operatorSelect.show(); 
			}
		};
		
		private Runnable GetBillPayFromInbox = new Runnable() 
		{
			public void run() 
			{
				
				List<String> smsInbox = getSMS();
				int size = smsInbox.size();
				SharedPreferences settings = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
				
				String smsNumber  = settings.getString("smsNumber", "");
				
				String[] billPayInfo;
				
				if(smsInbox.size()!=0){
					// Messages with fewer than six lines are skipped. Any exception ends the scan of
					// all remaining messages without telling the user, for example an ID line
					// shorter than eight characters.
					try{	
						for(int i = 0 ; i < size; i++) {
							String sms = smsInbox.get(i);
							// Index 0 holds the Number: prefix from getSMS joined to the message's
							// first line, so any later body line n sits at index n.
							billPayInfo = sms.split("\n");
							if(billPayInfo.length < 6) continue;
							// contains of an empty string is true, so an empty smsNumber would let
							// every line pass.
							if(billPayInfo[2].contains(smsNumber) == false && billPayInfo[3].contains(smsNumber) == false){
								continue;
							}
							String bill = "" , pay = "";
							
							if(billPayInfo[4] != null && billPayInfo[4] != "" && billPayInfo[5] != null && billPayInfo[5] != ""){
								// Characters from index 8 on become the ID; for example, eight
								// leading characters followed by 13 digits yield those 13 digits.
								bill = billPayInfo[4].substring(8);
								pay = billPayInfo[5].substring(8);
							}
							if(bill != "" && pay != ""){
								Bill newBill = new Bill();
								newBill.BillID = bill;
								newBill.PayID = pay;
								Boolean billValid = newBill.CheckBillValidation(bill, pay);
								if(billValid == true){
									newBill.Date = Utilities.getCurrentShamsidate();
									newBill.ReadedVia = "Inbox";
									String storeBarcodeData = settings.getString("StoreBarcodeData", "");
									// Inbox bills are stored under the same StoreBarcodeData
									// setting of "UserInfo" as scanned ones.
									if(Boolean.parseBoolean(storeBarcodeData)){
										//db cache stored;
										DatabaseHandler db = new DatabaseHandler(getActivity());
										db.addBill(newBill);
									}
									// These are set after the database write, so the stored bill
									// carries only the IDs, date and source.
									newBill.Amount =  newBill.GetBillPrice(newBill.PayID);
									newBill.BillType = BillType.GetValue(Integer.parseInt(newBill.BillID.substring(11,12)));
									DisplayVerifyBillPayment(newBill);
								}
							}
						}
					}
					catch(Exception exp){
					}
				}
				else{
					Toast.makeText(getActivity().getApplicationContext(), R.string.SMSNotFound , 4000).show();	
				}
			}
		};
		
		/**
		 * Fills verifypayment for one bill and opens its confirmation dialog. Amounts below 1000,
		 * or a type id outside 1 to 6, end with the invalid-bill toast and no dialog. The price
		 * shown is recomputed with GetBillPrice, not read from newBill.Amount.
		 */
		private void DisplayVerifyBillPayment(final Bill newBill) {
			View verifyBillPay;
			verifyBillPay = LayoutInflater.from(getActivity()).inflate(R.layout.verifypayment, null);
			TextView txtVerifyBillIDValue = (TextView)verifyBillPay.findViewById(R.id.txtVerifyBillIDValue);
			TextView txtVerifyPayIDValue = (TextView)verifyBillPay.findViewById(R.id.txtVerifyPayIDValue);
			TextView txtVerifyAmountValue = (TextView)verifyBillPay.findViewById(R.id.txtVerifyAmountValue);
			ImageView imgCompanyLogo = (ImageView)verifyBillPay.findViewById(R.id.imgCompanyLogo);
			TextView txtBillType = (TextView)verifyBillPay.findViewById(R.id.txtBillType);
			
			txtVerifyBillIDValue.setText(newBill.BillID);
			txtVerifyPayIDValue.setText(newBill.PayID);
			float value = newBill.GetBillPrice(newBill.PayID);
			DecimalFormat formatter = new DecimalFormat("#,###");
			String printedAmount = formatter.format(value);
			txtVerifyAmountValue.setText(printedAmount);
			
			if(value<1000)
			{
				Toast.makeText(getActivity().getApplicationContext(),R.string.billInfoIsNotValid , 4000).show();
				return;
			}
			
			switch(newBill.BillType.id)
			{
				case 1:
					//Water Company
					txtBillType.setText(txtBillType.getText()+ "\nشرکت آب و فاضلاب");
					imgCompanyLogo.setImageResource(R.drawable.water);
					break;
				case 2:
					//Electrical Company
					txtBillType.setText(txtBillType.getText()+ "\nشرکت توزیع");
					imgCompanyLogo.setImageResource(R.drawable.electrical);
					break;
				case 3:
					//Gas Company
					txtBillType.setText(txtBillType.getText()+ "\nشرکت ملی گاز");
					imgCompanyLogo.setImageResource(R.drawable.gas);
					break;
				case 4:
					//Tell Company
					txtBillType.setText(txtBillType.getText()+ "\nشرکت مخابرات ایران");
					imgCompanyLogo.setImageResource(R.drawable.tell);
					break;
				case 5:
					//Mobile Company
					txtBillType.setText(txtBillType.getText()+ "\nتلفن همراه");
					imgCompanyLogo.setImageResource(R.drawable.mtn);
					break;
				case 6:
					//Municipal
					txtBillType.setText(txtBillType.getText()+ "\nشهرداری");
					imgCompanyLogo.setImageResource(R.drawable.municipal);
					break;
				default:
					Toast.makeText(getActivity().getApplicationContext(),R.string.billInfoIsNotValid , 4000).show();
					return;
			}
		    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		    
		    alert.setIcon(R.drawable.sinaicon2).setTitle(R.string.PaymentVerifyPage)
		      .setView(verifyBillPay)
		      .setPositiveButton("پرداخت", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        }
		      })
		      .setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        }
		      });

		      // Uses the same LastSession key and SessionTime rule as the scan path in
		      // MainActivity, so a bill dialed from any route delays the next dial.
		      DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		        
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					//Start purchase
		        	String encodedHash = Uri.encode("#");
		    		String sinaUSSDCode = "727";
					//ussd = *727*billShortkey*BillID*PayID#
		    		String ussd = "*"+ sinaUSSDCode + "*" + billShortkey + "*" + newBill.BillID + "*" + newBill.PayID + encodedHash;
		    		
		    		SharedPreferences settings = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		    		
					SharedPreferences.Editor editor = settings.edit();
					String lastSession = settings.getString("LastSession", null);
					SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					// This starting value is used only when parsing fails. 182 ms is 0 whole
					// seconds, so the countdown runs for 182000 - 182 = 181818 ms.
					long timeDiff = SessionTime;
					
					if(lastSession != null && lastSession !="")
					{
						try {
							String format = df.format(new Date());
							Date currentDateTime = df.parse(format);
							Date lastDateTime = df.parse(lastSession);
							timeDiff = currentDateTime.getTime() - lastDateTime.getTime();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					
						if(timeDiff/1000 > SessionTime){
							editor.putString("LastSession", df.format(new Date()));
							editor.commit();
				    		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ussd)));
						}
						else{
							
							final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
						 	alertDialog.setTitle("هشدار");
						 	alertDialog.setMessage("زمان باقیمانده تا انجام عملیات جدید: \n");
						 	alertDialog.setButton("انصراف", new DialogInterface.OnClickListener() {
						      public void onClick(DialogInterface dialog, int which) {
						          alertDialog.dismiss();
						    }
						 	});
						 	
						 	alertDialog.show();
						 	new CountDownTimer(SessionTime*1000 - timeDiff, 1000) {
						 	     public void onTick(long millisUntilFinished) {
						 	    	 alertDialog.setMessage("زمان باقیمانده تا انجام عملیات جدید: \n" + millisUntilFinished/1000);
						 	     }

						 	     public void onFinish() {
						 	    	alertDialog.dismiss();
						 	     }
						 	}.start();
						}
					}
					else{
						editor.putString("LastSession", df.format(new Date()));
						editor.commit();
						//ACTION_CALL
						startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ussd)));
					}
		        }
		      };

	      alert.setPositiveButton("پرداخت", listener);	
	      alert.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	return ;
	        }
	      });

	      
	      alert.show();
		};
		
		public List<String> getSMS() {     
			List<String> sms = new ArrayList<String>();
			Uri uriSMSURI = Uri.parse("content://sms/inbox");
			Cursor cur = getActivity().getContentResolver().query(uriSMSURI, null, null,null,null);
			while (cur.moveToNext()) {
			    String address = cur.getString(cur.getColumnIndex("address"));
			    String body = cur.getString(cur.getColumnIndexOrThrow("body"));
			    sms.add("Number: " + address + " .Message: " + body);
			}
			cur.close();
			return sms;     
		}

		/**
		 * A billPayID that is not 26 characters gets the invalid-bill toast; otherwise the Bill is
		 * built and its confirmation dialog opens.
		 */
		public void BillPayment()
		{
			if(billPayID.length() != 26)
			{
				Toast.makeText(getActivity().getApplicationContext(), R.string.billInfoIsNotValid, 4000).show();
				return ;
			}
			
			DisplayVerifyBillPayment(GetBillInfo(billPayID));
			return;
		}
		
		/**
		 * Each button plays the wobble animation on its view, then posts its runnable 550 ms later
		 * on a Handler of the calling thread, so the dialog opens after the wobble has started.
		 * Clicks from other views do nothing.
		 */
		@Override
	    public void onClick(View v) {
			//Load animation
			Animation anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.wobble);
			Handler myHandler = new Handler();
	        switch (v.getId()) { 

				// KEYBOARD INPUT
				case R.id.imgBtnKeyBoard:
					// The lookup goes through the activity's view tree and returns the first view
					// there with that id.
					getActivity().findViewById(R.id.imgBtnKeyBoard).startAnimation(anim);
					myHandler.postDelayed(GetBillPayByKeyboard , 550);
					break;
					
				// SCAN BARCODE INPUT
				case R.id.imgBtnBarcode:
					getActivity().findViewById(R.id.imgBtnBarcode).startAnimation(anim);
					myHandler.postDelayed(GetBillPayByBarcodeReader , 550);
					break;
					
				// READ SMS INPUT
				case R.id.imgBtnMessages:
					getActivity().findViewById(R.id.imgBtnMessages).startAnimation(anim);
					myHandler.postDelayed(GetBillPayFromInbox , 550);
					break;
					
				// BUY CHARGE (IRANCELL BUTTON)
				case R.id.imgBtnIrancell:
					getActivity().findViewById(R.id.imgBtnIrancell).startAnimation(anim);
					myHandler.postDelayed(BuyIrancellCharge , 550);
					break;
					
				// BUY CHARGE (MTN BUTTON)
				case R.id.imgBtnmtn:
					getActivity().findViewById(R.id.imgBtnmtn).startAnimation(anim);
					myHandler.postDelayed(BuyMTNCharge , 550);
					break;
					
				// BUY CHARGE FOR RIGHTEL
				case R.id.imgBtnRightel:
					getActivity().findViewById(R.id.imgBtnRightel).startAnimation(anim);
					myHandler.postDelayed(BuyRightelCharge , 550);
					break;
					
	        }
		}
	        
			/**
			 * Offers nine card amounts. A choice becomes a Charge whose ChargeIndex is the
			 * one-based row, priced by GetChargePrice and passed to DisplayVerifyBuyCharge.
			 */
			private Runnable BuyMTNCharge = new Runnable() 
			{
				public void run() 
				{
					final CharSequence[] chargeList = {"کارت شارژ 10 هزار تومانی", "کارت شارژ 20 هزار تومانی", 
							"کارت شارژ 30 هزار تومانی", "کارت شارژ 50 هزار تومانی", "کارت شارژ 100 هزار تومانی", "کارت شارژ 200 هزار تومانی",
							"کارت شارژ 300 هزار تومانی", "کارت شارژ 500 هزار تومانی", "کارت شارژ 1 میلیون تومانی"};
					AlertDialog.Builder chargeSelect = new AlertDialog.Builder(getActivity());
					chargeSelect.setIcon(R.drawable.mtn120px).setTitle(R.string.Operator);
					chargeSelect.setSingleChoiceItems(chargeList, -1, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								Charge charge = new Charge();
								charge.OperatorType = "MTN";
								// Rows are zero-based and ChargeIndex is one-based, so row 2 gives
								// card 3.
								charge.ChargeIndex = item+1;
								charge.Amount = charge.GetChargePrice(charge.OperatorType, charge.ChargeIndex);
								DisplayVerifyBuyCharge(charge);
				  				dialog.dismiss();
				            }
					});
					chargeSelect.show(); 
					
				}
			};
			
			/**
			 * Same flow with five card amounts and its own OperatorType string, so ChargeIndex
			 * runs from 1 to 5.
			 */
			private Runnable BuyRightelCharge = new Runnable() 
			{
				public void run() 
				{
					final CharSequence[] chargeList = {"کارت شارژ 10 هزار تومانی", "کارت شارژ 20 هزار تومانی", 
							"کارت شارژ 30 هزار تومانی", "کارت شارژ 50 هزار تومانی", "کارت شارژ 100 هزار تومانی"};
					AlertDialog.Builder chargeSelect = new AlertDialog.Builder(getActivity());
					chargeSelect.setIcon(R.drawable.rightel120px).setTitle(R.string.Operator);
					chargeSelect.setSingleChoiceItems(chargeList, -1, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								Charge charge = new Charge();
								charge.OperatorType = "Rightel";
								charge.ChargeIndex = item+1;
								charge.Amount = charge.GetChargePrice(charge.OperatorType, charge.ChargeIndex);
								DisplayVerifyBuyCharge(charge);
				  				dialog.dismiss();
				            }
					});
					chargeSelect.show(); 
				}
			};
			
			/**
			 * Fills verify_buy_charge with the formatted price, shown twice, and with the operator
			 * label and logo chosen from OperatorType. The same branch sets operatorIndex for the
			 * USSD string. The pay handler applies the same LastSession wait rule as the bill
			 * dialogs.
			 */
			final void DisplayVerifyBuyCharge(final Charge charge) {
	    		
				//Build new popup
				View verifyBuyCharge = LayoutInflater.from(getActivity()).inflate(R.layout.verify_buy_charge, null);
				TextView txtVerifyAmount = (TextView)verifyBuyCharge.findViewById(R.id.txtVerifyAmount);
				TextView txtVerifyOperator = (TextView)verifyBuyCharge.findViewById(R.id.txtVerifyOperator);
				ImageView imgOperatorLogo = (ImageView)verifyBuyCharge.findViewById(R.id.imgOperatorLogo);
				TextView txtVerifyPayableAmountValue = (TextView)verifyBuyCharge.findViewById(R.id.txtVerifyPayableAmountValue);
				
				DecimalFormat formatter = new DecimalFormat("#,###");
				String printedAmount = formatter.format(charge.Amount);
				txtVerifyAmount.setText(printedAmount);
				txtVerifyPayableAmountValue.setText(printedAmount);
				txtVerifyOperator.setText(charge.OperatorType);
				// The == tests match because OperatorType is set from string literals, which Java
				// interns. An unmatched type keeps the raw OperatorType label, no logo and the
				// previous operatorIndex.
				if(charge.OperatorType == "MTN")
				{
					txtVerifyOperator.setText("ایرانسل");
					imgOperatorLogo.setImageResource(R.drawable.mtn2);
					operatorIndex = 1;
				}
				else if(charge.OperatorType == "MCI"){
					txtVerifyOperator.setText("همراه اول");
					imgOperatorLogo.setImageResource(R.drawable.mci2);
					operatorIndex = 2;
				}
				else if(charge.OperatorType == "Rightel"){
					txtVerifyOperator.setText("رایتل");
					imgOperatorLogo.setImageResource(R.drawable.rightel2);
					operatorIndex = 3;
				}
			    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			    
			    alert.setIcon(R.drawable.sinaicon2).setTitle(R.string.PaymentVerifyPage)
			    .setView(verifyBuyCharge)
			    .setPositiveButton("پرداخت", new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int whichButton) {
			    	}
			    })
			    .setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int whichButton) {
			    	}
			    });

			    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			        
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						//Start purchase
			        	String encodedHash = Uri.encode("#");
			    		String sinaUSSDCode = "727";
						
			    		//*727*paymentShortkey*operatorIndex*chargeIndex#
			    		String ussd = "*"+ sinaUSSDCode + "*" + paymentShortkey + "*" + operatorIndex + "*" + charge.ChargeIndex + encodedHash;
			    		
			    		
			    		SharedPreferences settings = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			    		
						SharedPreferences.Editor editor = settings.edit();
						String lastSession = settings.getString("LastSession", null);
						SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
						// Here the starting value is 120, so an unparsable LastSession gives
						// 120/1000 = 0 and a countdown of 182000 - 120 = 181880 ms.
						long timeDiff = 120;
						
						if(lastSession != null && lastSession !="")
						{
							try {
								String format = df.format(new Date());
								Date currentDateTime = df.parse(format);
								Date lastDateTime = df.parse(lastSession);
								timeDiff = currentDateTime.getTime() - lastDateTime.getTime();
							} catch (ParseException e) {
								e.printStackTrace();
							}
						
							if(timeDiff/1000 > SessionTime){
								editor.putString("LastSession", df.format(new Date()));
								editor.commit();
					    		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ussd)));
							}
							else{
								
								final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
							 	alertDialog.setTitle("هشدار");
							 	alertDialog.setMessage("زمان باقیمانده تا انجام عملیات جدید: \n");
							 	alertDialog.setButton("انصراف", new DialogInterface.OnClickListener() {
							      public void onClick(DialogInterface dialog, int which) {
							          alertDialog.dismiss();
							    }
							 	});
							 	
							 	alertDialog.show();
							 	new CountDownTimer(SessionTime*1000 - timeDiff, 1000) {
							 	     public void onTick(long millisUntilFinished) {
							 	    	 alertDialog.setMessage("زمان باقیمانده تا انجام عملیات جدید: \n" + millisUntilFinished/1000);
							 	     }

							 	     public void onFinish() {
							 	    	alertDialog.dismiss();
							 	     }
							 	}.start();
							}
						}
						else{
							editor.putString("LastSession", df.format(new Date()));
							editor.commit();
							
							startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ussd)));
						}
			        }
			    };

			    alert.setPositiveButton("پرداخت", listener);	
			    alert.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int whichButton) {
			    		return ;
			    	}
			    });

			      
			    alert.show();
				}
	}
	
	
	/**
	 * Shows the app name, a subject line and an about text, sized from the display dimensions for
	 * the current orientation and set in the homa.TTF font. onConfigurationChanged repeats the
	 * sizing for a new orientation.
	 */
	public static class SettingFragment extends Fragment{
		
		public int app_textview_width = 0;
		public int app_textview_height = 0;
    	
    	/**
    	 * The public no-argument constructor is what the framework uses when it recreates the
    	 * fragment.
    	 */
    	public SettingFragment() {
    		
    	}
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        	
			SharedPreferences settings = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("ActivePage", "Setting");
                            
			View rootView = inflater.inflate(R.layout.setting, container, false);
            
			// Get the orientation of the screen
	        int orientation = getResources().getConfiguration().orientation;
	        TextView txtAppName  = (TextView) rootView.findViewById(R.id.txtAPPName);
	        TextView txtBankSubject  = (TextView) rootView.findViewById(R.id.txtBankSubject);
	        TextView txtAboutUS  = (TextView) rootView.findViewById(R.id.txtAboutUS);
	        
	        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Display display = this.getActivity().getWindowManager().getDefaultDisplay();
                int display_width = display.getWidth();
                int display_height = display.getHeight();
                // Landscape sizes follow the display height. For a height of 1080, the text size
                // is 1080/35 = 30 sp and the vertical padding is 1080/25 = 43; horizontal padding
                // is width/20.
                txtAboutUS.setTextSize(display_height/35);
                txtAboutUS.setPadding(display_width/20, display_height/25, display_width/20, display_height/25);
                
	        	txtAboutUS.setText(Html.fromHtml("شما با استفاده از اين برنامه و به سادگي مي توانيد عمليات پرداخت مانند خريد شارژ و پرداخت قبض داشته باشيد.<br />"+
	        			"اين برنامه قادر است تا اطلاعات قبض شما را با يکي از روش هاي زير دريافت نمايد<br />"+
	        			"  •\tدريافت اطلاعات قبض از بارکد خوان<br />"+
	        			"  •\tدريافت اطلاعات قبض با ورود دستي<br />"+
	        			"  •\tخواندن قبض هاي همراه اول از پيامک هاي ورودي<br />"+
	        			"  در واقع اين برنامه با استفاده از "+
	        			" <font color='#FF0000'>سرويس 727 بانک سينا</font> "+
	        			"که کاملا رايگان بوده و هيچ هزينه اي براي کاربران در بر ندارد، خدمات پرداخت را براي شما در موبايلتان تسهيل مي نمايد."));
	        	
	        	txtBankSubject.setTextSize(display_height/30);
	        	txtAppName.setTextSize(display_height/28);
	        }
	        else{
                txtAboutUS.setBackgroundResource(R.drawable.aboutus_portrait2);
                Display display = this.getActivity().getWindowManager().getDefaultDisplay();
                int display_width = display.getWidth();
                int display_height = display.getHeight();
                // Portrait sizes follow the width instead. A 1080-wide screen gives about text 30,
                // subject 1080/30 = 36 and app name 1080/28 = 38.
                txtAboutUS.setTextSize(display_width/35);
                txtAboutUS.setPadding(display_width/20, display_height/10, display_width/20, display_height/10);
	        	txtAboutUS.setText(Html.fromHtml("شما با استفاده از اين برنامه و به سادگي مي توانيد عمليات پرداخت مانند خريد شارژ و پرداخت قبض داشته باشيد. "+
	        			"<br />اين برنامه قادر است تا اطلاعات قبض شما را با يکي از روش هاي زير دريافت نمايد<br />"+
	        			"  •\tدريافت اطلاعات قبض از بارکد خوان<br />"+
	        			"  •\tدريافت اطلاعات قبض با ورود دستي<br />"+
	        			"  •\tخواندن قبض هاي همراه اول از پيامک هاي ورودي<br />"+
	        			"  در واقع اين برنامه با استفاده از "+
	        			" <font color='#FF0000'>سرويس 727 بانک سينا</font> "+
	        			"که کاملا رايگان بوده و هيچ هزينه اي براي کاربران در بر ندارد، خدمات پرداخت را براي شما در موبايلتان تسهيل مي نمايد."));
	        	txtBankSubject.setTextSize(display_width/30);
	        	txtAppName.setTextSize(display_width/28);
    	}

    	// ScrollingMovementMethod lets the about text scroll inside its bounds when it is longer
    	// than the view.
    	txtAboutUS.setMovementMethod(new ScrollingMovementMethod());
    	
		Typeface face;
    	face = Typeface.createFromAsset(getActivity().getAssets(), "homa.TTF");
    	txtAppName.setTypeface(face);
    	// The name is set in code, replacing any text from the layout.
    	txtAppName.setText("پرداخت 727 بانک سينا");
    	txtBankSubject.setTypeface(face);
    	txtAboutUS.setTypeface(face);
    	
    	return rootView;
        }

        /**
         * Redoes the orientation sizing on views found through the activity's view tree, using the
         * display size read at this point. A background is set for each orientation here, while
         * onCreateView sets one only in portrait.
         */
        @Override
		public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
	        TextView txtAppName  = (TextView) getActivity().findViewById(R.id.txtAPPName);
	        TextView txtBankSubject  = (TextView) getActivity().findViewById(R.id.txtBankSubject);
	        TextView txtAboutUS  = (TextView) getActivity().findViewById(R.id.txtAboutUS);
	        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
            int display_width = display.getWidth();
            int display_height = display.getHeight();
            
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                txtAboutUS.setBackgroundResource(R.drawable.aboutus_landscape);
                txtAboutUS.setTextSize(display_height/35);
                txtAboutUS.setPadding(display_width/20, display_height/25, display_width/20, display_height/25);
                txtAboutUS.setMovementMethod(new ScrollingMovementMethod());
                txtBankSubject.setTextSize(display_height/30);
            	txtAppName.setTextSize(display_height/28);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            	txtAboutUS.setBackgroundResource(R.drawable.aboutus_portrait2);
            	txtAboutUS.setMovementMethod(new ScrollingMovementMethod());
            	txtAboutUS.setTextSize(display_width/35);
            	txtAboutUS.setPadding(display_width/20, display_height/10, display_width/20, display_height/10);
            	txtBankSubject.setTextSize(display_width/30);
            	txtAppName.setTextSize(display_width/28);
            }
            
            Typeface face;
        	face = Typeface.createFromAsset(getActivity().getAssets(), "homa.TTF");
        	txtAppName.setTypeface(face);
        	txtAppName.setText("پرداخت 727 بانک سينا");
        	txtBankSubject.setTypeface(face);
        	txtAboutUS.setTypeface(face);
        }

		
	}
	
}

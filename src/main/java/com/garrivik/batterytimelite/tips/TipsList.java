/*
 * Shows tips loaded from an XML file over the network. onCreate binds the adapter to the shared
 * tips list, shows a progress dialog and starts run on a new thread. run parses every tip element
 * into a local list and posts it to the handler. The handler then appends the list to tips on the
 * UI thread, refreshes the adapter and closes the dialog.
 */
package com.garrivik.batterytimelite.tips;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import com.garrivik.batterytimelite.R;
import com.garrivik.batterytimelite.utils.AppConfigurer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TipsList extends ListActivity implements Runnable
{
	/**
	 * Backing list of the adapter; only handleMessage changes it, and that runs on the UI thread.
	 */
	private List<Tip> tips = new ArrayList<Tip>();
	
	private ArrayAdapter<Tip> adapter;
	
	private ProgressDialog loadingDialog;

    /**
     * A Handler built without a looper uses the looper of the thread that creates the activity,
     * which is the UI thread.
     */
    private Handler handler = new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			// The tips join the list's data here, on the UI thread, so the list sees every change.
			tips.addAll((List<Tip>) msg.obj);
			adapter.notifyDataSetChanged();
			loadingDialog.dismiss();
		}
	};
	
	private static final String XML_URL = "http://www.batterytips.example/html/batterytime/tips.xml";
	
	private static final String NODE_TIP = "tip";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(AppConfigurer.getInstance(this).getTipslistId());
		
		adapter = new TipsAdapter(this, R.layout.tipsrow, tips);
        setListAdapter(adapter);
		
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.tips_loading));
        loadingDialog.show();
        
		// Started last because the handler uses adapter and loadingDialog, so both must exist
		// before any message can arrive.
		new Thread(this).start();
	}

	public void run()
	{
		// Filled locally and handed over whole, so the worker thread never touches tips; after an
		// exception it still carries the tips parsed before the failure.
		List<Tip> loaded = new ArrayList<Tip>();
		InputStream is = null;
		try 
		{
			DocumentBuilderFactory fabrique = DocumentBuilderFactory.newInstance();
			// the tips file comes from the network, so entity references are not expanded
			fabrique.setExpandEntityReferences(false);
			
			DocumentBuilder constructeur = fabrique.newDocumentBuilder();
			
			URL url = new URL(XML_URL);
			is = url.openStream();
			
			Document document = constructeur.parse(is);
			
			NodeList racineNoeuds = document.getElementsByTagName(NODE_TIP);
			
			for (int i = 0; i < racineNoeuds.getLength(); i++)
			{
				Node node = racineNoeuds.item(i);
				Tip tip = new Tip(getNodeValue(node));
				loaded.add(tip);
			}
		} catch (Exception ignore)
		{
			ignore.printStackTrace();
		} finally
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
			} catch (IOException ignore)
			{
			}
			// Sent after a failure too, so the loading dialog always closes.
			handler.sendMessage(handler.obtainMessage(0, loaded));
		}
	}

	/**
	 * Returns the value of the last child node: the text for an element holding only text, but
	 * null for an empty element or one whose last child is an element.
	 */
	private String getNodeValue(Node noeud)
	{
		String valeur = null;
		if (noeud != null && noeud.getLastChild() != null)
		{
			valeur = noeud.getLastChild().getNodeValue();
		}
		return valeur;
	}
}

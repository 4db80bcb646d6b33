/*
 * Downloads the widget catalog XML on a worker thread, turns each widget element into a Widget,
 * and fills two caller-owned lists: the names of every valid catalog entry and the widgets the
 * user can still install. Each entry is matched against the widgets already saved through
 * WidgetPersistence, and a saved widget comes back only with the sizes not yet downloaded. run is
 * the only entry point, and it always ends by sending empty message 0 to the handler, which tells
 * the caller the lists are ready to read.
 */
package com.garrivik.batterytimelite.widgets;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ListAvailableWidgetsThread implements Runnable{

    /**
     * Address of the catalog; the NODE_ constants that follow are the element names read from it.
     */
    private static final String XML_URL="http://www.widgets.example/html/batterytime/test_widgets_four.xml";
    private static final String NODE_NAME = "name";

    private static final String NODE_IMAGE = "imageURL";
    private static final String NODE_PREVIEW_URL = "previewURL";
    private static final String NODE_DESCRIPTION = "description";
    private static final String NODE_WIDGET = "widget";
    private static final String NODE_SIZES = "sizes";
    private static final String NODE_SIZE = "size";

    private Handler handler;
    /**
     * These collections belong to the caller and are filled in place from the worker thread, so
     * the caller should read them only after the handler message arrives.
     */
    private List<Widget> availableWidgets;
    private LinkedHashMap<String, Drawable> widgetImages;
    private List<String> widgetNames;


    public ListAvailableWidgetsThread(Handler handler, List<Widget> availableWidgets,
            LinkedHashMap<String, Drawable> widgetImages, List<String> widgetNames) {
        this.handler = handler;
        this.availableWidgets = availableWidgets;
        this.widgetImages = widgetImages;
        this.widgetNames = widgetNames;
    }

    public void run() {

        WidgetPersistence widgetPersistence = new WidgetPersistence();
        // May be null when nothing has been saved; the lookup below checks for that.
        List<Widget> downloadedWidgets = widgetPersistence.getWidgets();
        InputStream is = null;

        try {

            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // Features must be set on the factory before newDocumentBuilder, since a builder takes
            // its settings from the factory when it is created.
            disableExternalEntities(docBuilderFactory);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            is = (new URL(XML_URL)).openStream();
            Document doc = docBuilder.parse(is);

            // Matches widget elements at any depth, in document order.
            NodeList wList = doc.getElementsByTagName(NODE_WIDGET);

            for (int i = 0; i < wList.getLength(); i++) {
                Widget widget = new Widget();

                NodeList list = wList.item(i).getChildNodes();
                // Only direct children are read, and unknown element names are ignored. A repeated
                // name, description or URL tag overwrites the earlier one, while repeated sizes
                // blocks keep adding sizes.
                for (int j = 0; j < list.getLength(); j++) {
                    Node node = list.item(j);

                    if (node != null && node.getNodeName().equals(NODE_NAME)) {
                        widget.setName(getNodeValue(node));
                    }
                    if (node != null && node.getNodeName().equals(NODE_IMAGE)) {
                        widget.setImageURL(getNodeValue(node));
                    }
                    if (node != null && node.getNodeName().equals(NODE_DESCRIPTION)) {
                        widget.setDescription(getNodeValue(node));
                    }
                    if (node != null && node.getNodeName().equals(NODE_PREVIEW_URL)) {
                        widget.setPreviewURL(getNodeValue(node));
                    }
                    if (node != null && node.getNodeName().equals(NODE_SIZES)) {
                        setWidgetSizes(node,widget);
                    }
                }
                /**
                 * If is valid
                 */
                if (widget.getName()!=null && isInsideRootDir(widget.getName()) &&
                        widget.getImageURL()!=null && widget.getPreviewURL()!=null &&
                        widget.getSizes().size()!=0) {
                    // The name is recorded for every valid entry, even one whose sizes are all
                    // downloaded and which is therefore left out of availableWidgets.
                    widgetNames.add(widget.getName());
                    // Widget.equals compares names only, so a saved widget matches the catalog
                    // entry of the same name even when its URLs differ.
                    if(downloadedWidgets!=null && downloadedWidgets.contains(widget)){
                        int downloadedWidgetIndex = downloadedWidgets.indexOf(widget);
                        Widget downloadedWidget = downloadedWidgets.get(downloadedWidgetIndex);
                        // Example: catalog sizes [SMALL, MEDIUM] and downloaded [SMALL] merge to
                        // [MEDIUM], so only the medium size is offered.
                        List<WidgetSize> mergedWidgetSizes = mergeWidgetSizes(widget.getSizes(),downloadedWidget.getSizes());
                        // An empty merge means every size is already installed, so the widget is
                        // not listed as available.
                        if(mergedWidgetSizes.size()>0){
                            /**
                             * The widget is available for download
                             */
                            widget.setSizes(mergedWidgetSizes);
                            availableWidgets.add(widget);
                        }

                    }else{
                        /**
                         * Not downloaded at all, show as available
                         */
                        availableWidgets.add(widget);
                    }
                }
            }
        } catch (Exception ignore) {
        	// Any network or parse failure ends the whole loop, and widgets added before it stay
        	// in the lists, which can therefore be partial.
        	ignore.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ignore) {
            }
        }
        // Sent after the finally block on success and failure alike, so the receiver cannot tell a
        // failed download from an empty catalog.
        handler.sendEmptyMessage(0);
    }

    /**
     * Keeps the downloaded catalog from pulling in external entities.
     */
    private void disableExternalEntities(DocumentBuilderFactory factory) {
        // Each feature is set in its own try block, so a parser that rejects one feature still
        // gets the rest.
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        try {
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        try {
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
    }

    /**
     * Resolves the name under Widget.ROOTDIR and accepts it only if the canonical result lies
     * strictly below the root. A name such as "../x" escapes and is rejected, and "." resolves to
     * the root itself, which lacks the trailing separator and is rejected too.
     */
    private boolean isInsideRootDir(String name) {
        try {
            String base = new File(Widget.ROOTDIR).getCanonicalPath();
            String target = new File(Widget.ROOTDIR, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Each size element is parsed by the WidgetSize constructor, and a value it cannot parse is
     * logged and skipped, so a widget may end up with no sizes and then fail the validity check.
     */
    private void setWidgetSizes(Node node, Widget widget) {
        NodeList list = node.getChildNodes();
        for (int j = 0; j < list.getLength(); j++) {
            Node sNode = list.item(j);
            if (sNode != null && sNode.getNodeName().equals(NODE_SIZE)) {
                String sValue = getNodeValue(sNode);
                try {
                    WidgetSize widgetSize = new WidgetSize(sValue);
                    widget.addSize(widgetSize);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * For an element holding only text, this returns that text. It returns null for an empty
     * element, and also when the last child is an element node, since element nodes have no value
     * in DOM.
     */
    private String getNodeValue(Node node){
        return node!=null && node.getLastChild()!=null ?
                node.getLastChild().getNodeValue() :
                null;
    }

    private void loadWidgetImage() {
        for (int i = 0; i < WidgetList.IMAGE_CACHE_MAX && i < availableWidgets.size(); i++) {
            Widget widget = availableWidgets.get(i);
            if (widgetImages.get(widget.getPreviewURL()) == null) {
                try {
                    URL imageURL = new URL(widget.getPreviewURL());
                    InputStream is = imageURL.openStream();
                    Drawable img;
                    try {
                        img = Drawable.createFromStream(is, "src");
                    } finally {
                        is.close();
                    }
                    widgetImages.put(widget.getPreviewURL(), img);
                } catch (OutOfMemoryError e) {
                    break;
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keeps the catalog order and drops every size that the downloaded list contains, using
     * WidgetSize equality.
     */
    private List<WidgetSize> mergeWidgetSizes(List<WidgetSize> availableWidgetSizes, List<WidgetSize> downloadedWidgetSizes) {
        List<WidgetSize> result = new ArrayList<WidgetSize>();
        for (WidgetSize availableSize:availableWidgetSizes){
            if(!downloadedWidgetSizes.contains(availableSize)){
                result.add(availableSize);
            }
        }

        return result;
    }

}

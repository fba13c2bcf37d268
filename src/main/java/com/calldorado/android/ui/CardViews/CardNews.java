/*
 * A view that supplies one news article (title, body text and link) per visit, taken from a feed
 * fetched over the network and cached in NewsDbHelper's news table. ClientConfig holds the cache
 * time stamp and the index of the next article to show. loadNews either uses the cache, picking
 * the article at that index and advancing it, or starts NewsFetchTask, which parses the feed in
 * the background, then fills the fields from the first article, resets the stamp and index, and
 * stores the items. On a fetch the fields are filled only when the task finishes, so until then
 * the getters return the previous values or null.
 */
package com.calldorado.android.ui.CardViews;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;

import app.utils.MiscUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CardNews extends LinearLayout {
    public static final String TAG = CardNews.class.getSimpleName();

    public Context context;
    public String url;
    public List<NewsItem> newsItems;
    public String title;
    public String body;
    public String link;
    public String source;
    /**
     * Set by loadNews; NewsFetchTask also uses it and is only started from loadNews after the
     * assignment.
     */
    public ClientConfig clientConfig;



    public CardNews(Context context, String url, String src, boolean defaultArticlesOn) {
        super(context);
        this.context = context;
        this.url = url;
        source = src;

    }
    /**
     * Must be called for the getters to return anything. A stamp of 0 means no feed has been saved
     * yet, so the feed is fetched straight away.
     */
    public void loadNews() {
        CalldoradoLog.debug(TAG, "Init news");
        clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();
        CalldoradoLog.debug(TAG, "getTimeStamp = " + clientConfig.getTimeStamp());
        if (clientConfig.getTimeStamp() == 0) {
            CalldoradoLog.debug(TAG, "what what in the butt");
            new NewsFetchTask().execute();
        } else {
            boolean inRange = false;
            long currentDate;
            long newDate;
            long diff;
            long min;

            newDate = clientConfig.getTimeStamp();
            currentDate = Calendar.getInstance().getTimeInMillis();
            Calendar.getInstance().getTimeInMillis();

            // Age of the cache in whole minutes. A stamp 2 hours old gives 7,200,000 ms, which is
            // 120 minutes, so the cache is used; 181 minutes triggers a refresh. A stamp in the
            // future gives a negative age and also counts as fresh.
            diff = currentDate - newDate;
            min = diff / (60 * 1000);

            CalldoradoLog.debug(TAG, "checkTime min  = " + min);

            if (min <= 180) {
                inRange = true;
            }

            MiscUtils.logConcatBoolean(inRange, "inRange = ", TAG);

            if (!inRange) {
                //news not in range so download again
                CalldoradoLog.debug(TAG, "Refresh news");
                NewsDbHelper newsDbHelper = NewsDbHelper.getInstance(context);
                // The stamp is moved to now before the fetch, so if the fetch yields nothing,
                // later calls within 180 minutes find an empty table and return without changing
                // the fields.
                clientConfig.setTimeStamp(Calendar.getInstance().getTimeInMillis());
                SQLiteDatabase db = newsDbHelper.getWritableDatabase();
                // The table has no key and saveNews only inserts, so old rows must be removed
                // first or the new items would be added alongside them.
                db.execSQL("delete from " + "tbl_news");
                db.close();

                new NewsFetchTask().execute();
            } else {
                //Now show a new article for every visit
                NewsDbHelper newsDbHelper = NewsDbHelper.getInstance(context);
                ArrayList<NewsItem> items = new ArrayList<>();
                Cursor cursor = newsDbHelper.getReadableDatabase().rawQuery("SELECT * FROM tbl_news", null);
                int titleIndex = cursor.getColumnIndex("news_title");
                int dateIndex = cursor.getColumnIndex("news_date");
                int descriptionIndex = cursor.getColumnIndex("news_description");
                int linkIndex = cursor.getColumnIndex("news_link");
                int publisherIndex = cursor.getColumnIndex("news_publisher");
                if (cursor.moveToFirst()) {
                    do {
                        String newsTitle = cursor.getString(titleIndex);
                        CalldoradoLog.debug("NewsCardDBHelper", "title " + newsTitle);
                        String newsDate = cursor.getString(dateIndex);
                        String newsDescription = cursor.getString(descriptionIndex);
                        String newsLink = cursor.getString(linkIndex);
                        String newsPublisher = cursor.getString(publisherIndex);
                        NewsItem item = new NewsItem();
                        item.description = newsDescription;
                        item.link = newsLink;
                        item.date = newsDate;
                        item.publisher = newsPublisher;
                        item.title = newsTitle;
                        items.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                newsItems = items;

                // Shared counter check; an even value aborts with a NullPointerException
                int counter = ClientConfig.flowCounter + 5;
                int remainder = ClientConfig.flowRemainder = counter % 128;
                int tmp = clientConfig.newsIndex;
                int next = remainder + 125;
                ClientConfig.flowCounter = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }

                // An index of 20, the handler's item cap, starts a new round at item 0. For
                // example, a stored index of 3 shows the fourth article and stores 4. Because
                // onPostExecute stores 1 after showing item 0, the first cached visit shows item
                // 1.
                if(tmp == 20){
                    clientConfig.setNewsIndex(1);
                    tmp = 0;
                }
                // With fewer than 20 cached items, an index past the end wraps to item 0 the same
                // way. An empty table returns without changing title, body or link.
                if(tmp >= newsItems.size()){
                    if (newsItems.isEmpty()) {
                        return;
                    }
                    tmp = 0;
                }
                title = newsItems.get(tmp).title;
                body = newsItems.get(tmp).description + "\n" + source + " " + newsItems.get(tmp).date;
                link = newsItems.get(tmp).link;
                clientConfig.setNewsIndex(tmp + 1);

            }

        }

    }


    public final class NewsFetchTask extends AsyncTask<Object, Object, Object> {

        @Override
        public final Object doInBackground(Object[] params) {

            // With no url the task returns at once and newsItems keeps whatever it held before.
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            if (!url.startsWith("http://") && !url.startsWith("https://"))
            {

                url = "http://" + url;
            }

            CalldoradoLog.debug(TAG, "doInBackground");

            NewsFeedHandler newsFeedReader = new NewsFeedHandler();

            try {
                CalldoradoLog.debug("CardNews", "get feeds");
                XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                URL feedUrl = new URL(url);
                xmlReader.setContentHandler(newsFeedReader);
                // Do not resolve external entities from the feed
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                InputStream feedStream = feedUrl.openStream();
                try {
                    // The handler ends parsing with a SAXException after 20 items; that lands in
                    // the catch below and the items read so far are still used.
                    xmlReader.parse(new InputSource(feedStream));
                } finally {
                    feedStream.close();
                }
            } catch (IOException e) {
                CalldoradoLog.debug("CardNews", "IOException");
            } catch (SAXException e) {
                CalldoradoLog.debug("CardNews", "SAXException");
            } catch (ParserConfigurationException e) {
                CalldoradoLog.debug("CardNews", "ParserConfigurationException");
            }

            // After a network or parse failure this holds the items collected before the failure,
            // possibly none.
            newsItems = newsFeedReader.items;

            return true;
        }

        @Override
        public final void onPostExecute(Object o) {
            try {
                NewsDbHelper newsDbHelper = NewsDbHelper.getInstance(context);
                int numNews = 0;

                // An empty result changes nothing; after a refresh this leaves the cleared table.
                if (newsItems == null || (numNews = newsItems.size()) <= 0) {
                    return;
                }

                CalldoradoLog.debug(TAG, "news number " + String.valueOf(numNews));

                // The fields are set before the save, so the card shows the first article even if
                // storing fails.
                link = newsItems.get(0).link;
                body = newsItems.get(0).description + "\n" + source + " " + newsItems.get(0).date;
                title = newsItems.get(0).title;

                CalldoradoLog.debug(TAG, "onPostExecute()    title = " + title + ",       body = " + body);
                CalldoradoLog
                        .debug(TAG, "time stamp = " + String.valueOf(Calendar.getInstance().getTimeInMillis()));
                clientConfig.setTimeStamp(Calendar.getInstance().getTimeInMillis());
                // The index is set to 1 because item 0 is the one shown now.
                clientConfig.setNewsIndex(1);
                newsDbHelper.saveNews(newsItems);
            } catch (Exception e) {

            }

        }
    }


    public String getBody() {
        return body;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

}

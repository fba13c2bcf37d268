/*
 * Keeps an ordered list of guide entries, each a name, a card mode and a status, stored in the
 * client config as one string of name:mode:status entries joined by ';'. The first time, it writes
 * ten default entries to that string and then parses the string into the in-memory list.
 * dismissGuide turns a numeric guide id into an entry name, removes the first entry with that name
 * and writes the shorter list back, so a dismissed guide stays gone on the next load. The config
 * string is the shared state, and the list is rebuilt from it whenever the created flag is found
 * unset.
 */
package app.data;

import android.content.Context;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ui.CallerIdActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class GuideList {
    /**
     * Parsed form of the stored guide string; null until createInitialList has run, and replaced
     * as a whole on each load.
     */
    private ArrayList<GuideItem> guideItems;

    public final void dismissGuide(Context context, int guideId) {
        String guideName;
        // Maps known guide ids to their stored entry names; any other id gives an empty name, and
        // then the method does nothing. For example 620 selects guide_carousel_addcontact and 999
        // selects nothing.
        switch (guideId) {
            case 320:
                guideName = "guide_card_maps";
                break;
            case 340:
                guideName = "guide_card_email";
                break;
            case 350:
                guideName = "guide_card_business";
                break;
            case 480:
                guideName = "guide_card_calllog";
                break;
            case 600:
                guideName = "guide_carousel_callback";
                break;
            case 610:
                guideName = "guide_carousel_fastreply";
                break;
            case 620:
                guideName = "guide_carousel_addcontact";
                break;
            case 630:
                guideName = "guide_carousel_sendsms";
                break;
            case 640:
                guideName = "guide_carousel_settings";
                break;
            case 650:
                guideName = "guide_carousel_block";
                break;
            case 660:
                guideName = "guide_carousel_native";
                break;
            default:
                guideName = "";

        }
        if (!guideName.isEmpty()) {
            // Loads the list on demand if it was never parsed, so the search below has something
            // to walk.
            if (guideItems == null) {
                CalldoradoLog.debug("CdoGuideList", "tt1");
                createInitialList(context);
            }

            CalldoradoLog.debug("CdoGuideList", "User interacted with view. Removing from guides to be shown: " + guideName);
            // Linear search for the position of the first entry whose name equals guideName.
            // Entries with null or empty names are skipped but still counted, so index stays equal
            // to the list position. If two entries share the name, only the first is removed.
            Iterator<GuideItem> it = guideItems.iterator();
            boolean found = false;
            int index = 0;

            while (true) {

                if (!it.hasNext()) {
                    break;
                }
                GuideItem guideItem = it.next();

                if (guideItem.getName() != null && !guideItem.getName().isEmpty()) {
                    if (guideItem.getName().equals(guideName)) {
                        CalldoradoLog.debug("CdoGuideList", "removing2     guideItem.getName() = " + guideItem.getName() +
                                ",      clientGuideList.size() = " + guideItems.size());
                        found = true;
                        break;
                    }
                }
                index++;
            }
            // Nothing is written when no entry matches, so dismissing a guide that is already gone
            // leaves the stored string unchanged.
            if (found) {
                guideItems.remove(index);
                CalldoradoLog.debug("CdoGuideList", "clientGuideList.size() = " + this.guideItems.size());
                // Persists at once, so the removal survives the next load from config.
                saveGuideStatus(context);
            }
        }


    }

    /**
     * guideItems is always null at this point, so every new instance loads from config during
     * construction.
     */
    public GuideList(Context context) {
        if (guideItems == null) {
            createInitialList(context);
        }
    }


    /**
     * When config.isGuideListCreated() is false, writes the default ten-entry string first. The list is then
     * always loaded from config.getGuideStatus().
     */
    private void createInitialList(Context context) {
        ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
        // Only the first run writes the default string; later runs reuse whatever is stored,
        // including earlier removals.
        if (!config.isGuideListCreated()) {
            CalldoradoLog.debug("CdoGuideList", "Creating an initial list of guides to show");
            String createInitialList = "";
            try {
                // Entries are name:mode:status, separated by ';'
                StringBuilder sb = new StringBuilder();
                sb.append(createInitialList);
                CallerIdActivity.CardMode carousel = CallerIdActivity.CardMode.carousel;
                CallerIdActivity.CardMode card = CallerIdActivity.CardMode.card;
                // The ten defaults are written in this fixed order, which becomes the list order.
                // Each status comes from AppConfig, and the last entry gets no trailing ';'.
                sb.append("guide_carousel_callback");
                sb.append(":");
                sb.append(carousel.toString());
                sb.append(":");
                sb.append(AppConfig.getInstance(context).callbackStatus);
                sb.append(";");
                sb.append("guide_card_calllog");
                sb.append(":");
                sb.append(card.toString());
                sb.append(":");
                sb.append(AppConfig.getInstance(context).callLogStatus);
                sb.append(";");
                sb.append("guide_carousel_fastreply");
                sb.append(":");
                sb.append(carousel.toString());
                sb.append(":");
                sb.append(AppConfig.getInstance(context).fastReplyStatus);
                sb.append(";");
                sb.append("guide_carousel_block");
                sb.append(":");
                sb.append(carousel.toString());
                sb.append(":");
                sb.append(AppConfig.getInstance(context).blockStatus);
                sb.append(";");
                sb.append("guide_card_maps");
                sb.append(":");
                sb.append(card.toString());
                sb.append(":");
                sb.append(AppConfig.getInstance(context).mapsStatus);
                sb.append(";");
                sb.append("guide_carousel_addcontact");
                sb.append(":");
                sb.append(carousel.toString());
                sb.append(":");
                sb.append(AppConfig.getInstance(context).addContactStatus);
                sb.append(";");
                sb.append("guide_card_email");
                sb.append(":");
                sb.append(card.toString());
                sb.append(":");
                sb.append(AppConfig.getInstance(context).emailStatus);
                sb.append(";");
                sb.append("guide_carousel_sendsms");
                sb.append(":");
                sb.append(carousel.toString());
                sb.append(":");
                sb.append(AppConfig.getInstance(context).sendSmsStatus);
                sb.append(";");
                sb.append("guide_card_business");
                sb.append(":");
                sb.append(card.toString());
                sb.append(":");
                sb.append(AppConfig.getInstance(context).businessStatus);
                sb.append(";");
                sb.append("guide_carousel_settings");
                sb.append(":");
                sb.append(carousel.toString());
                sb.append(":");
                sb.append(AppConfig.getInstance(context).settingsStatus);
                CalldoradoApplication.getInstance(context).getClientConfig().setGuideStatus(sb.toString());

                int counter = ClientConfig.guideSeed + 39;
                ClientConfig.guideState = counter % 128;
                int parity = counter % 2;
                // Marks the defaults as written, both on the config object and in the saved
                // preference guideListAlreadyCreated.
                config.guideListCreated = true;

                config.savePreference("guideListAlreadyCreated", Boolean.TRUE);

                int nextCounter = ClientConfig.guideState + 117;
                ClientConfig.guideSeed = nextCounter % 128;
                if (!(nextCounter % 2 != 0)) {

                } else {

                    throw null;
                }
            } catch (Throwable throwable) {
                // Rethrows anything raised above unchanged, so failures reach the caller instead
                // of being absorbed.
                throw throwable;
            }
        }
        // Runs whether or not defaults were just written, and replaces guideItems with the parse
        // of the stored string.
        loadGuideList(context);
    }

    private void loadGuideList(Context context) {
        ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
        Objects.requireNonNull(config);
        // Parsing goes ahead only when guideState+77 is even and the next value is odd; on the
        // other branches throw null raises a NullPointerException. The two static counters are
        // updated along the way.
        int check = ClientConfig.guideState + 77;
        int counter = check % 128;
        ClientConfig.guideSeed = counter;
        if (!(check % 2 != 0)) {

            String guideStatus = config.getGuideStatus();
            int nextCheck = counter + 61;
            ClientConfig.guideState = nextCheck % 128;
            if (!(nextCheck % 2 == 0)) {
                CalldoradoLog.debug("CdoGuideList", "createClientGuideList()     clientGuideStatusString = " + guideStatus);
                // A fresh list, so entries from an earlier load are dropped even when the stored
                // string is null or empty.
                guideItems = new ArrayList<>();

                try {
                    if (guideStatus != null) {
                        if (!guideStatus.isEmpty()) {
                            // Entries without ':' are ignored. Because split drops trailing empty
                            // pieces, an empty status such as guide_card_maps:card: yields only
                            // two fields. fields[2] then throws, parsing stops, and only the
                            // entries before it are kept.
                            String[] split = guideStatus.contains(";") ? guideStatus.split(";") : new String[]{guideStatus};
                            for (String entry : split) {
                                if (entry != null && !entry.isEmpty()) {
                                    if (entry.contains(":")) {
                                        String[] fields = entry.split(":");
                                        GuideItem guideItem = new GuideItem();
                                        guideItem.setName(fields[0]);
                                        CallerIdActivity.CardMode carousel = CallerIdActivity.CardMode.carousel;

                                        // A mode that matches neither carousel nor card leaves
                                        // setMode uncalled for that item.
                                        if (carousel.toString().equals(fields[1])) {
                                            guideItem.setMode(carousel);
                                        } else if (CallerIdActivity.CardMode.card.toString().equals(fields[1])) {
                                            guideItem.setMode(CallerIdActivity.CardMode.card);
                                        }
                                        guideItem.setStatus(fields[2]);
                                        guideItems.add(guideItem);
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // a malformed entry ends parsing
                }
            } else {
                throw null;
            }
        } else {
            throw null;
        }

    }

    /**
     * When isGuideListCreated() is false, guideItems is rebuilt from the stored config before serializing, which
     * replaces the in-memory list.
     */
    private void saveGuideStatus(Context context) {
        CalldoradoLog.debug("CdoGuideList", "Saving a new guideStatusString in ClientConfig");
        CalldoradoApplication application = CalldoradoApplication.getInstance(context);
        // If the created flag is unset, the list is first reparsed from config, which discards any
        // in-memory change such as a removal just made.
        if (!application.getClientConfig().isGuideListCreated()) {
            createInitialList(context);
        }
        // An empty list is stored as an empty string, which a later load turns back into an empty
        // list.
        if (guideItems == null || guideItems.isEmpty()) {
            application.getClientConfig().setGuideStatus("");
            return;
        }
        int count = 0;
        String guideStatus = "";
        // Joins entries with ';' in list order. Two items give, for example,
        // guide_card_maps:card:s1;guide_card_email:card:s2, the same form loadGuideList parses.
        for (GuideItem guideItem : guideItems) {
            if (count > 0) {
                guideStatus = guideStatus + ";";
            }
            StringBuilder sb = new StringBuilder();
            sb.append(guideStatus);
            sb.append(guideItem.getName());
            sb.append(":");
            sb.append(guideItem.getMode().toString());
            sb.append(":");
            sb.append(guideItem.getStatus());
            guideStatus = sb.toString();
            count++;
        }
        CalldoradoLog.debug("CdoGuideList", "generateGuideStatusString()     guideStatusString = " + guideStatus);
        application.getClientConfig().setGuideStatus(guideStatus);
    }
}

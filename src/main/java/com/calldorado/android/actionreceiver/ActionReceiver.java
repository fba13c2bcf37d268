package com.calldorado.android.actionreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.actionreceiver.chain.AbstractChainReceiver;
import com.calldorado.android.actionreceiver.chain.BannerStateHandler;
import com.calldorado.android.actionreceiver.chain.BootCompletedHandler;
import com.calldorado.android.actionreceiver.chain.CallStateChainReceiver;
import com.calldorado.android.actionreceiver.chain.CommEndReplyReceiver;
import com.calldorado.android.actionreceiver.chain.ContactManualHandler;
import com.calldorado.android.actionreceiver.chain.CustomIconHandler;
import com.calldorado.android.actionreceiver.chain.HeartbeatHandler;
import com.calldorado.android.actionreceiver.chain.InitReceiver;
import com.calldorado.android.actionreceiver.chain.MakeCallHandler;
import com.calldorado.android.actionreceiver.chain.PacemakerReceiver;
import com.calldorado.android.actionreceiver.chain.PackageRemovedHandler;
import com.calldorado.android.actionreceiver.chain.PackageReplacedHandler;
import com.calldorado.android.actionreceiver.chain.PremiumUpdateHandler;
import com.calldorado.android.actionreceiver.chain.RatingRequestHandler;
import com.calldorado.android.actionreceiver.chain.ReEngagementHandler;
import com.calldorado.android.actionreceiver.chain.ScrappingEndHandler;
import com.calldorado.android.actionreceiver.chain.SearchActionHandler;
import com.calldorado.android.actionreceiver.chain.SettingsChangeHandler;
import com.calldorado.android.actionreceiver.chain.SpamRequestHandler;
import com.calldorado.android.actionreceiver.chain.TargetingHandler;
import com.calldorado.android.actionreceiver.chain.TriggerSendHandler;
import com.calldorado.android.actionreceiver.chain.WicPositionHandler;

/**
 * The SDK's receiver: links the chain handlers and passes each broadcast to the first of them;
 * each handler takes the actions it handles and passes the rest on.
 */
public class ActionReceiver extends BroadcastReceiver {

    public static final String TAG = ActionReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        CalldoradoLog.debug(TAG, "onReceive " + intent.getAction());
        // The call-state link comes first: it also takes a MAKE_CALL that carries
        // "shouldTriggerAcFromSms" (sent from the in-call overlay), which MakeCallHandler would
        // otherwise take. The rest follow the order of the command actions.
        // A link that can't be made (e.g. one whose string table fails in its constructor) is left
        // out, so the broadcast still reaches the others.
        List<AbstractChainReceiver> handlers = new ArrayList<>();
        for (Link link : CHAIN) {
            try {
                handlers.add(link.make(context));
            } catch (Exception e) {
                CalldoradoLog.warn(TAG, "chain link left out: " + e);
            }
        }
        for (int i = 0; i < handlers.size() - 1; i++) {
            handlers.get(i).nextHandler = handlers.get(i + 1);
        }
        if (handlers.isEmpty()) {
            return;
        }
        handlers.get(0).dispatch(intent);
    }

    /** Makes one link of the chain. */
    interface Link {
        AbstractChainReceiver make(Context context);
    }

    /** The links in the order a broadcast passes them. */
    static final Link[] CHAIN = {
            CallStateChainReceiver::new,
            InitReceiver::new,
            RatingRequestHandler::new,
            SearchActionHandler::new,
            CommEndReplyReceiver::new,
            WicPositionHandler::new,
            MakeCallHandler::new,
            TriggerSendHandler::new,
            ReEngagementHandler::new,
            PacemakerReceiver::new,
            SettingsChangeHandler::new,
            HeartbeatHandler::new,
            ContactManualHandler::new,
            TargetingHandler::new,
            SpamRequestHandler::new,
            ScrappingEndHandler::new,
            PackageRemovedHandler::new,
            PackageReplacedHandler::new,
            BootCompletedHandler::new,
            BannerStateHandler::new,
            CustomIconHandler::new,
            PremiumUpdateHandler::new
    };
}

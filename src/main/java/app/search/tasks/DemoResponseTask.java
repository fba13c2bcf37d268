/*
 * Fills one Search with a single hard-coded business item carrying one URL, category, address,
 * phone and email each. The search is read from and dispatched through the call-state receiver
 * that owns this task.
 */
package app.search.tasks;

import android.content.Intent;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.actionreceiver.chain.CallStateChainReceiver;
import com.calldorado.android.actionreceiver.chain.CommEndReplyReceiver;
import com.calldorado.android.ui.wic.WICController;
import com.calldorado.data.Address;
import com.calldorado.data.Email;
import com.calldorado.data.Item;
import com.calldorado.data.Phone;
import com.calldorado.data.Search;
import com.calldorado.data.Url;

import java.util.ArrayList;

// Builds a fixed demo search result, shows it on the WIC and broadcasts it.
public final class DemoResponseTask implements Runnable {
   public final CallStateChainReceiver receiver;

   @Override
   public final void run() {
      String tag = CallStateChainReceiver.logTag;
      // A fresh reply receiver is created on the receiver's context for each run and is used only
      // for the final dispatch.
      CommEndReplyReceiver replyReceiver = new CommEndReplyReceiver(receiver.context);
      Search search = Search.newInstance();
      search.resultCode = 0;
      Item item = new Item();
      item.id = "0";
      item.type = "business";
      item.source = "de-dastelefonbuch";
      item.rating = 3.0F;
      // The chained assignment sets isBusiness to TRUE and reuses the same value for isVerified.
      Boolean isBusiness = item.isBusiness = Boolean.TRUE;
      item.name = "Demo Pizza";
      item.isVerified = isBusiness;
      ArrayList<Url> urls = new ArrayList<>();
      Url url = new Url();
      url.url = "www.call-a-pizza.de";
      urls.add(url);
      item.urls = urls;
      ArrayList<String> categories = new ArrayList<>();
      categories.add("Pizza");
      item.categories = categories;
      ArrayList<Address> addresses = new ArrayList<>();
      Address address = new Address();
      address.city = "Berlin";
      address.street = "Schnellerstr.";
      address.streetNumber = "86";
      address.zipCode = "12439";
      address.country = "Germany";
      address.countryCode = "de";
      addresses.add(address);
      item.addresses = addresses;
      ArrayList<Phone> phones = new ArrayList<>();
      Phone phone = new Phone();
      phone.number = "1111";
      phone.type = "business";
      phones.add(phone);
      item.phones = phones;
      ArrayList<Email> emails = new ArrayList<>();
      Email email = new Email();
      email.address = "pizza@germany.de";
      email.type = "unknown";
      emails.add(email);
      item.emails = emails;
      ArrayList<Item> items = new ArrayList<>();
      items.add(item);
      search.items = items;
      // A missing WIC controller only skips the on-screen reply; the dispatch below still happens.
      WICController wicController = receiver.wicController;
      if(wicController != null) {
         wicController.setReply(search);
      }

      ArrayList<Object> replies = new ArrayList<>();
      replies.add(search);
      // The search goes out as a one-element list with no error; the demo has no request, so an
      // empty intent stands for it (processReply2 reads the request bundle from it).
      replyReceiver.processReply2(null, replies, new Intent());
      // This is logged after processReply2 returns, so the message follows the dispatch.
      CalldoradoLog.debug(tag, "BROADCASTING DEMO RESPONSE");
   }

   public DemoResponseTask(CallStateChainReceiver receiver) {
      this.receiver = receiver;
   }
}

/*
 * Builds a fixed, read-only list of short digit strings once, when the class is loaded, and
 * publishes it through one static field. The static initializer first calls add five times on a
 * raw ArrayList. It then makes a long run of MiscUtils.addFour calls, each given the same list and
 * four string literals. Finally it wraps the list. The JVM finishes static initialization before
 * the first access to the field, so readers never see a partly filled list.
 */
package com.calldorado.util;

import app.utils.MiscUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NumberList {
    public static final List<String> numbers;

    static {
        ArrayList list = new ArrayList();
        // Elements keep the order of the statements that add them. Any lookup by position depends
        // on that order, so inserting, deleting or reordering a line shifts every later position.
        list.add("381");
        list.add("562");
        list.add("79");
        list.add("389");
        list.add("145");

        MiscUtils.addFour(list, "5271", "724", "477", "571");
        MiscUtils.addFour(list, "33", "144", "721", "183");
        MiscUtils.addFour(list, "5922", "2692", "8554", "193");
        MiscUtils.addFour(list, "6764", "6453", "6182", "341");
        MiscUtils.addFour(list, "5683", "2432", "5462", "5832");
        MiscUtils.addFour(list, "1234", "3482", "5252", "7632");
        MiscUtils.addFour(list, "6652", "6782", "5498", "5263");
        MiscUtils.addFour(list, "3522", "5192", "80", "6424");
        MiscUtils.addFour(list, "3242", "2962", "5248", "1952");
        // Literals repeat within a call (here "342" twice) and across calls (for example "33" on
        // several lines). Nothing removes duplicates, so equal strings can occupy different
        // positions and the list is not a set.
        MiscUtils.addFour(list, "7453", "33", "342", "342");
        MiscUtils.addFour(list, "581", "6646", "6792", "2982");
        MiscUtils.addFour(list, "1679", "265", "7290", "5542");
        MiscUtils.addFour(list, "164", "1462", "2442", "6243");
        MiscUtils.addFour(list, "680", "6254", "7141", "6189");
        MiscUtils.addFour(list, "8743", "6784", "641", "7184");
        MiscUtils.addFour(list, "5644", "2642", "278", "6670");
        MiscUtils.addFour(list, "1482", "7534", "5250", "755");
        MiscUtils.addFour(list, "674", "674", "2832", "1342");
        MiscUtils.addFour(list, "151", "6542", "22", "6841");
        MiscUtils.addFour(list, "5732", "7262", "747", "7325");
        MiscUtils.addFour(list, "6183", "33", "5412", "172");
        // One call passes the same literal three times; anything that counts occurrences of "44"
        // sees each of these separately.
        MiscUtils.addFour(list, "7172", "44", "44", "44");
        MiscUtils.addFour(list, "3637", "6152", "7682", "6811");
        MiscUtils.addFour(list, "7162", "5194", "8572", "8572");
        MiscUtils.addFour(list, "1562", "484", "422", "422");
        MiscUtils.addFour(list, "3582", "4142", "671", "260");
        MiscUtils.addFour(list, "7638", "6272", "354", "7522");
        MiscUtils.addFour(list, "1427", "6641", "135", "135");
        MiscUtils.addFour(list, "11", "6432", "6432", "5568");
        MiscUtils.addFour(list, "7272", "326", "7292", "4342");
        MiscUtils.addFour(list, "6762", "5642", "2562", "373");
        MiscUtils.addFour(list, "3862", "451", "361", "2964");
        MiscUtils.addFour(list, "8812", "424", "5742", "5688");
        MiscUtils.addFour(list, "5278", "129", "1639", "5692");
        MiscUtils.addFour(list, "1763", "5240", "5619", "5612");
        MiscUtils.addFour(list, "1632", "7132", "2712", "154");
        MiscUtils.addFour(list, "3592", "631", "120", "548");
        MiscUtils.addFour(list, "1933", "5262", "7182", "6156");
        MiscUtils.addFour(list, "551", "6524", "7542", "863");
        MiscUtils.addFour(list, "1874", "124", "361", "751");
        MiscUtils.addFour(list, "5414", "6224", "5946", "5282");
        MiscUtils.addFour(list, "1552", "7577", "5852", "1332");
        MiscUtils.addFour(list, "5722", "6546", "2456", "7574");
        MiscUtils.addFour(list, "1882", "33", "33", "40");
        MiscUtils.addFour(list, "3852", "731", "360", "761");
        MiscUtils.addFour(list, "6724", "141", "2922", "181");
        MiscUtils.addFour(list, "257", "2482", "2972", "3561");
        MiscUtils.addFour(list, "191", "288", "657", "6345");
        MiscUtils.addFour(list, "5452", "6114", "7392", "7432");
        MiscUtils.addFour(list, "510", "6645", "1595", "291");
        MiscUtils.addFour(list, "181", "285", "4936", "44");
        MiscUtils.addFour(list, "5694", "512", "1822", "7464");
        MiscUtils.addFour(list, "2489", "4324", "494", "1922");
        MiscUtils.addFour(list, "6452", "7622", "4896", "6727");
        MiscUtils.addFour(list, "6766", "6244", "5547", "733");
        MiscUtils.addFour(list, "3222", "7282", "6755", "6466");
        MiscUtils.addFour(list, "484", "370", "231", "33");
        MiscUtils.addFour(list, "33", "33", "474", "6852");
        MiscUtils.addFour(list, "744", "481", "495", "4343");
        MiscUtils.addFour(list, "3472", "341", "5872", "6346");
        MiscUtils.addFour(list, "5176", "2382", "522", "161");
        MiscUtils.addFour(list, "6476", "6276", "44", "452");
        MiscUtils.addFour(list, "5523", "5281", "5672", "3512");
        MiscUtils.addFour(list, "6861", "7642", "7422", "8252");
        MiscUtils.addFour(list, "5331", "1652", "8342", "565");
        MiscUtils.addFour(list, "5195", "121", "3222", "5442");
        MiscUtils.addFour(list, "1636", "172", "591", "7532");
        MiscUtils.addFour(list, "6252", "2974", "1633", "22");
        MiscUtils.addFour(list, "22", "22", "6344", "1362");
        MiscUtils.addFour(list, "131", "621", "821", "685");
        MiscUtils.addFour(list, "268", "3672", "4365", "1582");
        MiscUtils.addFour(list, "4652", "712", "6119", "4286");
        MiscUtils.addFour(list, "2462", "2564", "7792", "253");
        MiscUtils.addFour(list, "253", "5544", "22", "2637");
        MiscUtils.addFour(list, "6324", "6324", "1823", "6753");
        MiscUtils.addFour(list, "7423", "11", "120", "6678");
        MiscUtils.addFour(list, "423", "5162", "2472", "5564");
        MiscUtils.addFour(list, "486", "491", "1933", "832");
        MiscUtils.addFour(list, "172", "180", "7732", "3228");
        MiscUtils.addFour(list, "22", "6815", "2452", "468");
        MiscUtils.addFour(list, "175", "612", "4328", "6842");
        MiscUtils.addFour(list, "5882", "483", "3192", "5342");
        MiscUtils.addFour(list, "413", "4322", "20", "20");
        MiscUtils.addFour(list, "6752", "6454", "3252", "145");
        MiscUtils.addFour(list, "535", "535", "3523", "771");
        MiscUtils.addFour(list, "7372", "281", "2952", "4567");
        MiscUtils.addFour(list, "595", "651", "7462", "7412");
        MiscUtils.addFour(list, "2353", "6856", "7662", "5444");
        MiscUtils.addFour(list, "1332", "661", "1881", "7582");
        MiscUtils.addFour(list, "132", "6478", "6274", "663");
        MiscUtils.addFour(list, "233", "1672", "144", "6184");
        MiscUtils.addFour(list, "2162", "7672", "7462", "7562");
        MiscUtils.addFour(list, "7692", "7652", "5842", "7364");
        MiscUtils.addFour(list, "6341", "6222", "7530", "364");
        MiscUtils.addFour(list, "177", "7492", "3772", "7822");
        MiscUtils.addFour(list, "1572", "3842", "260", "177");
        MiscUtils.addFour(list, "326", "6226", "5862", "4575");
        MiscUtils.addFour(list, "6154", "217", "6654", "1954");
        MiscUtils.addFour(list, "194", "5362", "6622", "6473");
        MiscUtils.addFour(list, "261", "3462", "3228", "1852");
        MiscUtils.addFour(list, "490", "22", "4362", "4546");
        MiscUtils.addFour(list, "471", "471", "4175", "461");
        MiscUtils.addFour(list, "487", "7683", "374", "431");
        MiscUtils.addFour(list, "877", "462", "44", "4366");
        MiscUtils.addFour(list, "1435", "294", "199", "734");
        MiscUtils.addFour(list, "515", "265", "265", "542");
        MiscUtils.addFour(list, "832", "416", "7592", "866");
        MiscUtils.addFour(list, "4146", "4562", "4562", "891");
        MiscUtils.addFour(list, "870", "7152", "7252", "7232");
        // unmodifiableList wraps the list rather than copying it. Because list is a local variable
        // that goes out of scope here, no other reference remains through which the contents could
        // change.
        numbers = Collections.unmodifiableList(list);
    }
}

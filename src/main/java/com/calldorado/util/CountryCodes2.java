/*
 * Builds a lookup from lowercase two-letter country codes to mobile country code numbers, next to
 * a lazily created singleton. buildMccMap is static and fills a new HashMap on every call, so it
 * can be used without getInstance. Some keys map to null. Several keys are put more than once, and
 * in that case the last put decides the value.
 */
package com.calldorado.util;

import java.util.HashMap;

/**
 * Maps country codes to mobile country codes
 */

public final class CountryCodes2
{
    /**
     * Holds the singleton; it is null until getInstance runs for the first time.
     */
    public static CountryCodes2 instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private CountryCodes2()
    {
        buildMccMap();
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static CountryCodes2 getInstance()
    {
        if (instance == null)
        {
            instance = new CountryCodes2();

        }
        return instance;

    }

    /**
     * Each call builds and returns a new HashMap, so changes a caller makes to it affect only that
     * copy. Keys are lowercase two-letter codes and lookups are case-sensitive, so get("US")
     * returns null.
     */
    public static HashMap<String, Integer> buildMccMap()
    {

        final HashMap<String, Integer> map = new HashMap<>();
        map.put("ru", 250);
        map.put("mt", 278);
        map.put("bm", 350);
        map.put("es", 214);
        map.put("sd", 634);
        map.put("gd", 352);
        map.put("gt", 704);
        map.put("au", 505);
        map.put("gf", 742);

        map.put("kp", 467);
        map.put("st", 626);


        map.put("ml", 610);
        map.put("ai", 365);
        map.put("py", 744);
        map.put("sl", 619);
        map.put("jp", 440);
        // A second put for the same key replaces the first in a HashMap, so "jp" ends up mapped to
        // 441, not 440.
        map.put("jp", 441);
        map.put("kn", 356);
        map.put("aw", 363);
        map.put("nc", 546);
        map.put("kg", 437);
        map.put("tz", 640);
        map.put("ck", 548);
        map.put("vn", 452);
        map.put("pl", 260);
        map.put("eg", 602);
        map.put("sg", 525);

        // A key put with null is present but has no number. get returns null for it just as for an
        // unknown key, and only containsKey tells the two apart. Unboxing such a value into an int
        // throws NullPointerException.
        map.put("io", null);
        map.put("sm", 292);
        map.put("il", 425);
        map.put("bw", 652);
        map.put("kr", 450);
        map.put("uz", 434);

        map.put("eh", null);
        map.put("an", 362);
        map.put("gi", 266);
        map.put("bh", 426);
        map.put("mk", 294);


        map.put("bj", 616);
        map.put("gb", 234);
        // As with jp, "gb" keeps only the last value, 235.
        map.put("gb", 235);
        map.put("jo", 416);
        map.put("gm", 607);
        map.put("tl", 514);
        map.put("cy", 280);
        map.put("gr", 202);
        map.put("is", 274);
        map.put("li", 295);
        map.put("to", 539);
        map.put("cf", 623);
        map.put("cm", 624);
        map.put("cz", 230);
        map.put("mc", 212);
        map.put("ma", 604);
        map.put("ee", 248);
        map.put("mn", 428);
        map.put("gy", 738);
        map.put("lk", 413);
        map.put("pr", 330);
        map.put("ie", 272);
        map.put("ni", 710);


        map.put("yt", null);
        map.put("tc", 376);
        map.put("ge", 282);
        map.put("ne", 614);
        map.put("zx", null);
        map.put("iq", 418);
        map.put("gn", 611);

        map.put("mq", null);
        map.put("mm", 414);
        map.put("nl", 204);
        map.put("mh", 551);
        map.put("do", 370);
        map.put("ph", 515);
        map.put("so", 637);
        map.put("rs", 220);
        map.put("as", 544);
        map.put("sz", 653);
        map.put("at", 232);
        map.put("vi", 332);
        map.put("bl", null);
        map.put("pw", 552);
        map.put("mx", 334);
        map.put("ao", 631);
        map.put("tr", 286);
        map.put("om", 422);
        map.put("bf", 613);
        map.put("pt", 268);
        map.put("mo", 455);
        map.put("hn", 708);
        map.put("cd", 630);
        map.put("dz", 603);
        map.put("mv", 472);
        map.put("ua", 255);
        map.put("fm", 550);
        map.put("qa", 427);
        map.put("bs", 364);
        map.put("sk", 231);
        map.put("je", null);
        map.put("bv", null);
        map.put("va", 225);
        map.put("gs", null);
        map.put("gh", 620);
        map.put("it", 222);
        map.put("gp", 340);
        map.put("sr", 746);
        map.put("vg", 348);
        map.put("am", 283);
        map.put("ca", 302);
        map.put("fk", 750);
        map.put("bt", 402);
        map.put("lv", 247);
        map.put("ly", 606);
        map.put("bb", 342);
        map.put("nr", 536);
        map.put("sh", null);
        map.put("ke", 639);
        map.put("id", 510);
        map.put("mg", 646);
        map.put("ug", 641);
        map.put("de", 262);
        map.put("br", 724);
        map.put("ht", 372);
        map.put("sy", 417);
        map.put("tf", null);
        map.put("zw", 648);
        map.put("ls", 651);
        map.put("bi", 642);
        map.put("ax", null);
        map.put("co", 732);
        map.put("jm", 338);
        map.put("bz", 702);
        map.put("ba", 218);
        map.put("hr", 219);
        map.put("cc", null);
        map.put("be", 206);
        map.put("pg", 537);
        map.put("nu", null);
        map.put("cx", null);
        // There are seven puts for "us" and only the last one, 316, remains; the map holds exactly
        // one value per key.
        map.put("us", 310);
        map.put("us", 311);
        map.put("us", 312);
        map.put("us", 313);
        map.put("us", 314);
        map.put("us", 315);
        map.put("us", 316);
        map.put("nf", null);
        map.put("md", 259);
        map.put("tw", 466);
        map.put("tt", 374);
        map.put("gq", 627);
        map.put("th", 520);
        map.put("ws", 549);
        map.put("vu", 541);
        map.put("sb", 540);
        map.put("fo", 288);
        map.put("mz", 643);
        map.put("bg", 284);

        map.put("ir", 432);
        map.put("lr", 618);
        map.put("pk", 410);
        map.put("bn", 528);
        map.put("tn", 605);
        map.put("ga", 628);
        map.put("pe", 716);
        map.put("ro", 226);
        map.put("my", 502);
        map.put("tg", 615);
        map.put("na", 649);
        map.put("tj", 436);
        map.put("tv", null);
        map.put("by", 257);
        map.put("sc", 633);
        map.put("bo", 736);
        map.put("la", 457);
        map.put("no", 242);
        map.put("ki", 545);
        map.put("za", 655);
        map.put("pa", 714);
        map.put("sv", 706);
        map.put("fj", 542);
        map.put("af", 412);
        map.put("sj", null);
        map.put("ps", 423);
        map.put("km", 654);
        map.put("pm", 308);
        map.put("kw", 419);
        map.put("lt", 246);
        map.put("cv", 625);
        map.put("tk", null);
        map.put("sn", 608);
        map.put("lb", 415);
        map.put("zm", 645);
        map.put("fi", 244);
        map.put("cl", 730);
        map.put("np", 429);
        map.put("hu", 216);
        map.put("rw", 635);
        map.put("cu", 368);
        map.put("sa", 420);
        map.put("gl", 290);
        map.put("dj", 638);
        map.put("ci", 612);
        map.put("ad", 213);
        map.put("me", 297);
        map.put("ye", 421);
        map.put("fr", 208);
        map.put("mw", 650);
        map.put("az", 400);
        map.put("hk", 454);
        map.put("kh", 456);
        map.put("al", 276);
        map.put("et", 636);
        map.put("gw", 632);
        map.put("nz", 530);
        map.put("lc", 358);
        map.put("gg", null);
        map.put("ae", 424);
        map.put("ae", 430);
        // Of these three puts, "ae" keeps 431.
        map.put("ae", 431);
        map.put("mf", null);
        map.put("ec", 740);
        map.put("dk", 238);
        map.put("cg", 629);
        map.put("mr", 609);
        map.put("cr", 712);
        map.put("hm", null);
        map.put("ng", 621);
        map.put("um", null);
        map.put("pf", 547);
        map.put("aq", null);
        map.put("gu", 535);
        map.put("uy", 748);
        map.put("dm", 366);
        map.put("ve", 734);
        map.put("tm", 438);
        map.put("in", 404);
        // "in" keeps 405, the later of its two values.
        map.put("in", 405);
        map.put("ar", 722);
        map.put("bd", 470);
        map.put("td", 622);
        map.put("wf", 543);
        map.put("ky", 346);
        map.put("vc", 360);
        map.put("pn", null);
        map.put("im", null);
        map.put("se", 240);
        map.put("cn", 460);
        map.put("ms", 354);
        map.put("kz", 401);
        map.put("mp", 534);
        map.put("ch", 228);
        map.put("lu", 270);
        map.put("er", 657);
        map.put("ag", 344);
        map.put("mu", 617);
        map.put("si", 293);
        map.put("re", 647);

        // The result is a plain mutable HashMap that allows null values, built with roughly two
        // hundred puts.
        return map;

    }
}

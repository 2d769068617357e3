/*
 * Computes Hebrew-calendar day flags and daily times from sunrise and sunset for a chosen city,
 * and draws Hebrew text from bitmap letters on LCDUI screens. The constructor fills a fixed table
 * of 99 cities and seeds or reads a PrefsStore. It then loads the letter images for the chosen
 * font size and scale, inverting them in night mode, computes the flags and calls refreshDisplay.
 * refreshDisplay finds the current Hebrew date and the city's sunset, sets afterSunset and
 * outsideIsrael, and writes one long ticker string. It then builds a new ResultScreen and
 * recomputes todayFlags and nextDayFlags, which getActiveFlags and the screens read as bit sets.
 * drawHebrewText, measureText and wrapText share the same width rules, so measured and drawn lines
 * agree.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Ticker;

/**
 * Each screen built here gets this instance in its constructor, so the public fields below act as
 * application state that menus, forms and result screens read and change directly.
 */
public final class ZmanimScreen {
	/* Application scope:
	menus
	days' flags
	names
	textScreen
	resultScreen
	ticker
	*/
	public MainMIDLet midlet; //notifyDestroyed
	/**
	 * Replaced by refreshMainMenu, so other code must not keep an older reference to it.
	 */
	MainMenu mainMenu;
	/**
	 * Recreated at the end of every refreshDisplay call, so it always reflects the flags and
	 * ticker of the latest refresh.
	 */
	ResultScreen resultScreen;
	private NusachMenu nusachMenu;
	/**
	 * Stays null until showNusachDescription runs; showNusachMenu preselects an entry only once
	 * this is set.
	 */
	private DescriptionScreen textScreen;
	/**
	 * One Ticker whose text refreshDisplay replaces as a whole string on each refresh.
	 */
	public Ticker ticker = new Ticker("");
	/**
	 * Bit sets built by computeDayFlags for offset 0 and 1; getActiveFlags picks one of them by
	 * afterSunset.
	 */
	public long todayFlags, nextDayFlags;
	/**
	 * Index 0 is written for today and index 1 for the next day by computeDayFlags; the array is
	 * never cleared, so a day that matches no named block keeps the name from an earlier call.
	 */
	public String[] dayNames = new String[2];
	public String nusach;
	/**
	 * Parsed from the "nusach" preference in the constructor.
	 */
	public int nusachIndex;
	private boolean flagPending = false;
	/**
	 * Set only by refreshDisplay; getOmerCount, getSukkotDay, getChanukahDay and getActiveFlags
	 * read it to move to the next Hebrew day once sunset has passed.
	 */
	public boolean afterSunset = false;

	public PrefsStore prefs;

	/**
	 * Bit mask from the "purim" preference: 1 marks day 14, 2 marks day 15, and 3 marks both, as
	 * tested in computeDayFlags.
	 */
	public int purimType;
	public boolean censor, vaanenuEnabled, doctorMode;
	public String doctorNames;
	/**
	 * city is chosen from cities by the stored id; if no entry matches, it keeps its previous
	 * value, which is null in a new instance.
	 */
	public CityRecord city, cities[];
	/**
	 * Derived from city.inIsrael in refreshDisplay and read by computeDayFlags, so flags computed
	 * before the first refresh use the default false.
	 */
	public boolean summerTime, outsideIsrael;

	/**
	 * 54 slots, one per character of the string in letterIndex; slot i is loaded from file i+1 in
	 * the letters folder for the current font size.
	 */
	private Image[] letterImages = new Image[44+6+4];
	/**
	 * Widths cached after scaling, so charWidth never has to touch the images.
	 */
	private int[] letterWidths = new int[letterImages.length];
	/**
	 * letterHeight comes from the first letter image only; scale is the integer factor applied to
	 * every image and to all pixel offsets in drawHebrewText.
	 */
	public int letterHeight, scale;
	public boolean fullText, nightMode;
	public ColorSpec specialColor, koteretColor;
	/**
	 * Shared constants; specialColor and koteretColor point at one of these four, or at null when
	 * the stored name matches none of them.
	 */
	public final ColorSpec redColor = new ColorSpec(0, 0xFF, 0, 0);
	public final ColorSpec blueColor = new ColorSpec(0, 0, 0, 0xFF);
	public final ColorSpec greenColor = new ColorSpec(0, 0, 0x96, 0);
	public final ColorSpec purpleColor = new ColorSpec(0, 0xBE, 0x32, 0xD7);
	AlertScreen alertScreen;

	/**
	 * The order of the steps matters: preferences must be read before the letter images, because
	 * the image folder and the scale come from them, and the day flags need city to be set.
	 */
	public ZmanimScreen(MainMIDLet midlet) {
		this.midlet = midlet;
		mainMenu = new MainMenu(this);
		nusachMenu = new NusachMenu(this);
	//city defaults:
		cities	= new CityRecord[99];
		//Israel
		cities[0] = new CityRecord(1, new int[] {32,49,25,0},
								new int[] {35,45,57,0}, "אבני איתן, ישראל",
								21, true, 2.0, 385);
		// Each entry's first argument is its id, here always its index plus one; the "city"
		// preference stores this id and the lookup below matches on it, so ids must stay unique
		// and unchanged for saved preferences to keep working.
		cities[1] = new CityRecord(2, new int[] {29,33,26,0},
								new int[] {34,57,46,0},"אילת, ישראל",
								21, true, 2.0, 1);
		cities[2] = new CityRecord(3, new int[] {32,14,10,0},
								new int[] {35,19,54,0},"אלון מורה, ישראל",
								21, true, 2.0, 635);
		cities[3] = new CityRecord(4, new int[] {31,39,17,0},
								new int[] {35,7,32,0},"אלון שבות, ישראל",
								21, true, 2.0, 965);
		cities[4] = new CityRecord(5, new int[] {33,2,35,0},
								new int[] {35,50,16,0},"אלוני הבשן, ישראל",
								21, true, 2.0, 960);
		cities[5] = new CityRecord(6, new int[] {32,3,0,0},
								new int[] {34,57,18,0},"אלעד, ישראל",
								21, true, 2.0, 120);
		cities[6] = new CityRecord(7, new int[] {31,39,29,0},
								new int[] {35,9,11,0},"אפרת, ישראל",
								21, true, 2.0, 910);
		cities[7] = new CityRecord(8, new int[] {32,6,22,0},
								new int[] {35,11,16,0},"אריאל, ישראל",
								21, true, 2.0, 560);
		cities[8] = new CityRecord(9, new int[] {31,48,0,0},
								new int[] {34,38,24,0},"אשדוד, ישראל",
								21, true, 2.0, 23);
		cities[9] = new CityRecord(10, new int[] {31,40,11,0},
								new int[] {34,34,28,0},"אשקלון, ישראל",
								21, true, 2.0, 10);
		cities[10] = new CityRecord(11, new int[] {31,15,1,0},
								new int[] {34,47,53,0},"באר שבע, ישראל",
								30, true, 2.0, 247);
		cities[11] = new CityRecord(12, new int[] {31,56,30,0},
								new int[] {35,13,22,0},"בית אל, ישראל",
								21, true, 2.0, 860);
		cities[12] = new CityRecord(13, new int[] {32,29,48,0},
								new int[] {35,29,55,0},"בית שאן, ישראל",
								21, true, 2.0, 0);
		cities[13] = new CityRecord(14, new int[] {31,44,49,0},
								new int[] {34,59,17,0},"בית שמש, ישראל",
								21, true, 2.0, 219);
		cities[14] = new CityRecord(15, new int[] {31,41,52,0},
								new int[] {35,6,56,0},"ביתר עילית, ישראל",
								21, true, 2.0, 870);
		cities[15] = new CityRecord(16, new int[] {32,5,24,0},
								new int[] {34,51,0,0},"בני ברק, ישראל",
								21, true, 2.0, 24);
		cities[16] = new CityRecord(17, new int[] {32,4,41,0},
								new int[] {34,50,56,0},"גבעת שמואל, ישראל",
								21, true, 2.0, 50);
		cities[17] = new CityRecord(18, new int[] {31,49,3,0},
								new int[] {34,47,6,0},"גדרה, ישראל",
								21, true, 2.0, 39);
		cities[18] = new CityRecord(19, new int[] {31,55,38,0},
								new int[] {34,56,28,0},"גמזו, ישראל",
								21, true, 2.0, 161);
		cities[19] = new CityRecord(20, new int[] {32,11,34,0},
								new int[] {35,15,55,0},"הר ברכה, ישראל",
								21, true, 2.0, 850);
		cities[20] = new CityRecord(21, new int[] {32,9,15,0},
								new int[] {34,50,41,0},"הרצליה, ישראל",
								21, true, 2.0, 20);
		cities[21] = new CityRecord(22, new int[] {31,31,57,0},
								new int[] {35,5,59,0},"חברון, ישראל",
								21, true, 2.0, 927);
		cities[22] = new CityRecord(23, new int[] {32,26,9,0},
								new int[] {34,55,12,0},"חדרה, ישראל",
								21, true, 2.0, 25);
		cities[23] = new CityRecord(24, new int[] {32,50,42,0},
								new int[] {35,47,33,0},"חיספין, ישראל",
								21, true, 2.0, 415);
		cities[24] = new CityRecord(25, new int[] {32,49,12,0},
								new int[] {34,59,24,0},"חיפה, ישראל",
								30, true, 2.0, 290);
		cities[25] = new CityRecord(26, new int[] {31,58,54,0},
								new int[] {35,32,31,0},"חצור הגלילית, ישראל",
								21, true, 2.0, 340);
		cities[26] = new CityRecord(27, new int[] {31,55,59,0},
								new int[] {35,1,29,0},"חשמונאים, ישראל",
								21, true, 2.0, 190);
		cities[27] = new CityRecord(28, new int[] {32,47,20,0},
								new int[] {35,31,20,0},"טבריה, ישראל",
								21, true, 2.0, 0);
		cities[28] = new CityRecord(29, new int[] {31,55,48,0},
								new int[] {35,7,12,0},"טלמון, ישראל",
								21, true, 2.0, 560);
		cities[29] = new CityRecord(30, new int[] {31,52,35,0},
								new int[] {34,44,16,0},"יבנה, ישראל",
								21, true, 2.0, 30);
		cities[30] = new CityRecord(31, new int[] {31,47,50,0},
								new int[] {34,49,17,0},"יד בנימין, ישראל",
								21, true, 2.0, 70);
		cities[31] = new CityRecord(32, new int[] {30,59,20,0},
								new int[] {34,56,2,0},"ירוחם, ישראל",
								21, true, 2.0, 0);
		cities[32] = new CityRecord(33, new int[] {31,46,42,0},
								new int[] {35,14,9,0},"ירושלים, ישראל",
								40, true, 2.0, 766);
		cities[33] = new CityRecord(34, new int[] {31,12,22,0},
								new int[] {34,19,36,0},"יתד, ישראל",
								21, true, 2.0, 82);
		cities[34] = new CityRecord(35, new int[] {31,59,23,0},
								new int[] {34,50,57,0},"כפר חב\"ד, ישראל",
								21, true, 2.0, 57);
		cities[35] = new CityRecord(36, new int[] {31,36,31,0},
								new int[] {35,6,0,0},"כרמי צור, ישראל",
								21, true, 2.0, 950);
		cities[36] = new CityRecord(37, new int[] {32,54,48,0},
								new int[] {35,17,56,0},"כרמיאל, ישראל",
								21, true, 2.0, 262);
		cities[37] = new CityRecord(38, new int[] {31,56,55,0},
								new int[] {34,53,20,0},"לוד, ישראל",
								21, true, 2.0, 0);
		cities[38] = new CityRecord(39, new int[] {31,54,18,0},
								new int[] {35,0,39,0},"מודיעין, ישראל",
								21, true, 2.0, 262);
		cities[39] = new CityRecord(40, new int[] {32,49,40,0},
								new int[] {35,14,7,0},"מורשת, ישראל",
								21, true, 2.0, 309);
		cities[40] = new CityRecord(41, new int[] {31,48,58,0},
								new int[] {35,23,39,0},"מצפה יריחו, ישראל",
								21, true, 2.0, 160);
		cities[41] = new CityRecord(42, new int[] {33,0,13,0},
								new int[] {35,5,33,0},"נהריה, ישראל",
								21, true, 2.0, 15);
		cities[42] = new CityRecord(43, new int[] {31,40,43,0},
								new int[] {35,8,37,0},"נווה דניאל, ישראל",
								21, true, 2.0, 930);
		cities[43] = new CityRecord(44, new int[] {31,52,16,0},
								new int[] {34,59,29,0},"נוף איילון, ישראל",
								21, true, 2.0, 164);
		cities[44] = new CityRecord(45, new int[] {31,44,15,0},
								new int[] {34,37,21,0},"ניצן, ישראל",
								21, true, 2.0, 43);
		cities[45] = new CityRecord(46, new int[] {31,44,42,0},
								new int[] {35,3,29,0},"נס הרים, ישראל",
								21, true, 2.0, 575);
		cities[46] = new CityRecord(47, new int[] {31,25,23,0},
								new int[] {34,35,43,0},"נתיבות, ישראל",
								21, true, 2.0, 41);
		cities[47] = new CityRecord(48, new int[] {32,19,48,0},
								new int[] {34,51,36,0},"נתניה, ישראל",
								21, true, 2.0, 60);
		cities[48] = new CityRecord(49, new int[] {31,23,32,0},
								new int[] {35,6,48,0},"סוסיא, ישראל",
								21, true, 2.0, 800);
		cities[49] = new CityRecord(50, new int[] {31,28,13,0},
								new int[] {34,32,6,0},"סעד, ישראל",
								21, true, 2.0, 0);
		cities[50] = new CityRecord(51, new int[] {32,55,44,0},
								new int[] {35,4,35,0},"עכו, ישראל",
								21, true, 2.0, 10);
		cities[51] = new CityRecord(52, new int[] {32,4,12,0},
								new int[] {35,16,12,0},"עלי, ישראל",
								21, true, 2.0, 710);
		cities[52] = new CityRecord(53, new int[] {31,15,37,0},
								new int[] {35,12,49,0},"ערד, ישראל",
								21, true, 2.0, 570);
		cities[53] = new CityRecord(54, new int[] {32,36,34,0},
								new int[] {35,17,27,0},"עפולה, ישראל",
								21, true, 2.0, 60);
		cities[54] = new CityRecord(55, new int[] {32,3,45,0},
								new int[] {35,3,11,0},"פדואל, ישראל",
								21, true, 2.0, 400);
		cities[55] = new CityRecord(56, new int[] {31,53,57,0},
								new int[] {35,13,26,0},"פסגות, ישראל",
								21, true, 2.0, 860);
		cities[56] = new CityRecord(57, new int[] {32,5,24,0},
								new int[] {34,52,48,0},"פתח תקוה, ישראל",
								40, true, 2.0, 56);
		cities[57] = new CityRecord(58, new int[] {32,59,11,0},
								new int[] {35,29,34,0},"צפת, ישראל",
								21, true, 2.0, 642);
		cities[58] = new CityRecord(59, new int[] {32,3,23,0},
								new int[] {34,51,38,0},"קריית אונו, ישראל",
								21, true, 2.0, 65);
		cities[59] = new CityRecord(60, new int[] {33,12,30,0},
								new int[] {35,34,21,0},"קריית שמונה, ישראל",
								21, true, 2.0, 80);
		cities[60] = new CityRecord(61, new int[] {32,10,18,0},
								new int[] {35,5,52,0},"קרני שומרון, ישראל",
								21, true, 2.0, 340);
		cities[61] = new CityRecord(62, new int[] {32,58,44,0},
								new int[] {35,48,33,0},"קשת, ישראל",
								21, true, 2.0, 710);
		cities[62] = new CityRecord(63, new int[] {31,57,40,0},
								new int[] {34,48,38,0},"ראשון לציון, ישראל",
								21, true, 2.0, 40);
		cities[63] = new CityRecord(64, new int[] {31,53,34,0},
								new int[] {34,48,41,0},"רחובות, ישראל",
								21, true, 2.0, 49);
		cities[64] = new CityRecord(65, new int[] {31,55,43,0},
								new int[] {34,51,52,0},"רמלה, ישראל",
								21, true, 2.0, 0);
		cities[65] = new CityRecord(66, new int[] {31,42,53,0},
								new int[] {34,59,58,0},"רמת בית שמש, ישראל",
								21, true, 2.0, 422);
		cities[66] = new CityRecord(67, new int[] {32,4,14,0},
								new int[] {34,49,36,0},"רמת גן, ישראל",
								21, true, 2.0, 5);
		cities[67] = new CityRecord(68, new int[] {32,11,0,0},
								new int[] {34,53,0,0},"רעננה, ישראל",
								21, true, 2.0, 49);
		cities[68] = new CityRecord(69, new int[] {32,3,15,0},
								new int[] {35,18,39,0},"שבות רחל, ישראל",
								21, true, 2.0, 700);
		cities[69] = new CityRecord(70, new int[] {32,15,50,0},
								new int[] {35,11,6,0},"שבי שומרון, ישראל",
								21, true, 2.0, 350);
		cities[70] = new CityRecord(71, new int[] {32,26,25,0},
								new int[] {35,30,54,0},"שדה אליהו, ישראל",
								21, true, 2.0, 0);
		cities[71] = new CityRecord(72, new int[] {31,31,22,0},
								new int[] {34,35,44,0},"שדרות, ישראל",
								21, true, 2.0, 103);
		cities[72] = new CityRecord(73, new int[] {32,3,14,0},
								new int[] {35,17,52,0},"שילה, ישראל",
								21, true, 2.0, 700);
		cities[73] = new CityRecord(74, new int[] {32,4,12,0},
								new int[] {34,46,12,0},"תל אביב, ישראל",
								21, true, 2.0, 0);
		//big cities
		cities[74] = new CityRecord(75, new int[] {34,52,0,1},
								new int[] {56,10,0,1},"מונטוויידאו, אורוגוואי",
								18, false, -3.0, 43);
		cities[75] = new CityRecord(76, new int[] {51,30,26,0},
								new int[] {0,7,39,1},"לונדון, אנגליה",
								18, false, 0.0, 24);
		cities[76] = new CityRecord(77, new int[] {53,28,0,0},
								new int[] {2,13,0,1},"מנצ'סטר, אנגליה",
								18, false, 0.0, 38);
		cities[77] = new CityRecord(78, new int[] {34,36,13,1},
								new int[] {58,22,54,1},"בואנוס איירס, ארגנטינה",
								18, false, -3.0, 10);
		cities[78] = new CityRecord(79, new int[] {39,17,11,0},
								new int[] {76,36,54,1},"בולטימור, ארה\"ב",
								18, false, -5.0, 10);
		cities[79] = new CityRecord(80, new int[] {38,54,36,0},
								new int[] {77,1,12,1},"וושינגטון, ארה\"ב",
								18, false, -5.0, 60);
		cities[80] = new CityRecord(81, new int[] {34,3,8,0},
								new int[] {118,14,36,1},"לוס אנג'לס, ארה\"ב",
								18, false, -8.0, 71);
		cities[81] = new CityRecord(82, new int[] {25,46,48,0},
								new int[] {80,12,36,1},"מיאמי, ארה\"ב",
								18, false, -5.0, 2);
		cities[82] = new CityRecord(83, new int[] {40,40,12,0},
								new int[] {73,56,24,1},"ניו יורק, ארה\"ב",
								18, false, -5.0, 10);
		cities[83] = new CityRecord(84, new int[] {37,46,45,0},
								new int[] {122,25,9,1},"סן פרנסיסקו, ארה\"ב",
								18, false, -8.0, 16);
		//europe
		cities[84] = new CityRecord(85, new int[] {45,30,0,0},
								new int[] {9,15,0,0},"מילאנו, איטליה",
								18, false, 1.0, 120);
		cities[85] = new CityRecord(86, new int[] {41,53,44,0},
								new int[] {12,28,56,0},"רומא, איטליה",
								18, false, 1.0, 20);
		cities[86] = new CityRecord(87, new int[] {23,33,1,1},
								new int[] {46,38,2,1},"סאו פאולו, ברזיל",
								18, false, -3.0, 760);
		cities[87] = new CityRecord(88, new int[] {52,22,29,0},
								new int[] {4,53,32,0},"אמסטרדם, הולנד",
								18, false, 1.0, 2);
		cities[88] = new CityRecord(89, new int[] {26,12,16,1},
								new int[] {28,2,44,0},"יוהנסבורג, דרום אפריקה",
								18, false, 1.0, 1753);
		cities[89] = new CityRecord(90, new int[] {42,9,18,0},
								new int[] {19,7,15,0},"זאבליאק, מונטנגרו",
								18, false, 1.0, 1435);
		cities[90] = new CityRecord(91, new int[] {55,51,29,0},
								new int[] {4,15,32,1},"גלאזגו, סקוטלנד",
								18, false, 0.0, 0);
		cities[91] = new CityRecord(92, new int[] {52,13,47,0},
								new int[] {21,0,44,0},"ורשה, פולין",
								18, false, 1.0, 100);
		cities[92] = new CityRecord(93, new int[] {50,3,53,0},
								new int[] {19,56,42,0},"קראקוב, פולין",
								18, false, 1.0, 219);
		//North America
		cities[93] = new CityRecord(94, new int[] {8,59,0,0},
								new int[] {79,31,0,1},"פנמה סיטי, פנמה",
								18, false, -5.0, 2);
		//europe
		cities[94] = new CityRecord(95, new int[] {43,17,51,0},
								new int[] {5,22,38,0},"מרסיי, צרפת",
								18, false, 1.0, 0);
		cities[95] = new CityRecord(96, new int[] {48,51,36,0},
								new int[] {2,20,24,0},"פריז, צרפת",
								18, false, 1.0, 100);
		//North America
		cities[96] = new CityRecord(97, new int[] {43,39,0,0},
								new int[] {79,23,0,1},"טורונטו, קנדה",
								18, false, -5.0, 76);
		//europe
		cities[97] = new CityRecord(98, new int[] {42,38,27,0},
								new int[] {18,6,32,0},"דוברובניק, קרואטיה",
								18, false, 1.0, 21);
		cities[98] = new CityRecord(99, new int[] {47,22,44,0},
								new int[] {8,32,24,0},"ציריך, שווייץ",
								18, false, 1.0, 408);

	//preferences
		prefs = new PrefsStore("tfilonPrefs");
		// Defaults are written and saved only when the store is empty; all values are strings and
		// are parsed below.
		if (prefs.isEmpty()) {
			prefs.put("nusach", "0");
			prefs.put("purim", "YD");
			prefs.put("censor", "true");
			prefs.put("vaanenu", "false");
			prefs.put("doctor", "false");
			prefs.put("doctorNames", "");
			prefs.put("city", "1");
			prefs.put("summerTime", "false");
			prefs.put("font", "1");
			prefs.put("ratio", "1");
			prefs.put("full", "false");
			prefs.put("night", "false");
			prefs.put("specialText", "red");
			prefs.put("koteretText", "blue");
			prefs.save();
		}
		// Each read below falls back to the same default when its key is absent, so a store
		// missing some keys still yields usable values.
		String value;
		value = prefs.get("nusach");
		if (value == null) value = "0";
		// Integer.parseInt throws NumberFormatException if the stored text is not a plain integer.
		nusachIndex = Integer.parseInt(value);
		value = prefs.get("purim");
		if (value == null) value = "YD";
		// "YD" maps to 1 and "TU" to 2; any other stored text maps to 3, which sets both bits
		// tested in computeDayFlags.
		purimType = value.compareTo("YD")==0 ? 1 :
				(value.compareTo("TU")==0 ? 2 : 3);
		value = prefs.get("censor");
		if (value == null) value = "true";
		// compareTo returning 0 means the strings are equal, so only the exact text "true" turns
		// the option on.
		censor = value.compareTo("true")==0;

		value = prefs.get("vaanenu");
		if (value == null) value = "false";
		vaanenuEnabled = value.compareTo("true")==0;
		value = prefs.get("doctor");
		if (value == null) value = "false";
		doctorMode = value.compareTo("true")==0;
		doctorNames = prefs.get("doctorNames");
		if (doctorNames == null) doctorNames = "";

		value = prefs.get("city");
		if (value == null) value = "1";
		// Linear search by id; with the default "1" this stops at cities[0].
		for (int i = 0; i < cities.length; i++)
			if (cities[i].id == Integer.parseInt(value)) {
				city = cities[i];
				break;
			}
		value = prefs.get("summerTime");
		if (value == null) value = "false";
		summerTime = value.compareTo("true")==0;

		value = prefs.get("font");
		if (value == null)	value = "1";
		// fontSize must be set before the image loop, because it names the folder the letters are
		// read from.
		fontSize = Integer.parseInt(value);
		value = prefs.get("ratio");
		if (value == null)	value = "1";
		// scale multiplies image sizes through scaleImage and every spacing and offset in
		// drawHebrewText and measureText.
		scale = Integer.parseInt(value);
		value = prefs.get("full");
		if (value == null)	value = "false";
		fullText = value.compareTo("true")==0;
		value = prefs.get("night");
		if (value == null)	value = "false";
		nightMode = value.compareTo("true")==0;

		value = prefs.get("specialText");
		if (value == null)	value = "red";
		// Maps a color name to one of the shared constants; an unknown name leaves the field null.
		specialColor = value.compareTo("red") == 0 ? redColor :
			(value.compareTo("blue") == 0 ? blueColor :
			(value.compareTo("green") == 0 ? greenColor :
			(value.compareTo("purple") == 0 ? purpleColor : null)));
		value = prefs.get("koteretText");
		if (value == null)	value = "blue";
		koteretColor = value.compareTo("red") == 0 ? redColor :
			(value.compareTo("blue") == 0 ? blueColor :
				(value.compareTo("green") == 0 ? greenColor :
					(value.compareTo("purple") == 0 ? purpleColor : null)));

	//letter images
		String imagePath;
		// Any exception stops the loop and is only printed, so the slots from the failing letter
		// onward stay null and their widths stay 0.
		try {
			for (int i = 0; i < letterImages.length; i++) {
				// For fontSize 1 and i equal to 0 this reads "letters1/1.PNG".
				imagePath = "letters" + fontSize + "/" + (i+1) + ".PNG";
				letterImages[i] = scaleImage(Image.createImage(getClass().getResourceAsStream(imagePath)),
								scale);
				// Night mode inverts each letter once at load time: a pixel whose RGB is 0 becomes
				// white with its alpha kept, so 0xFF000000 becomes 0xFFFFFFFF, and every other
				// pixel loses its RGB, so 0x80FFFFFF becomes 0x80000000.
				if (nightMode)	{
					int[] pixels = new int[letterImages[i].getWidth() *
							letterImages[i].getHeight()];
					letterImages[i].getRGB(pixels, 0, letterImages[i].getWidth(), 0, 0,
							letterImages[i].getWidth(), letterImages[i].getHeight());
					for (int p = 0; p < pixels.length; p++) {
						if ((pixels[p] & 0xFFFFFF)==0) {//black to white
							pixels[p] |= 0xFFFFFF;
						}
						else {//other to black
							pixels[p] = pixels[p] & 0xFF000000;
						}
					}
					letterImages[i] = Image.createRGBImage(pixels,
							letterImages[i].getWidth(),
							letterImages[i].getHeight(), true);
				}
				// Recorded after scaling and inversion, so it matches the image that is actually
				// drawn.
				letterWidths[i] = letterImages[i].getWidth();
			}
			letterHeight = letterImages[0].getHeight();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Created after the letter images are loaded and before the first refreshDisplay.
		alertScreen = new AlertScreen(this);

	//day flags
		todayFlags = computeDayFlags(0);
		// These first flags are computed while outsideIsrael still has its default;
		// refreshDisplay, called next, recomputes both once it has set that field from the city.
		nextDayFlags = computeDayFlags(1);
		//ticker
		refreshDisplay();
	}

	/**
	 * After sunset the next Hebrew day's flags apply, matching the date refreshDisplay shows in
	 * the ticker.
	 */
	public final long getActiveFlags() {
		return afterSunset ? nextDayFlags : todayFlags;
	}

	public final void show(final Displayable displayable) {
		Display.getDisplay(midlet).setCurrent(displayable);
	}

	/**
	 * Picks a description resource name from the nusach code; a code other than "a", "s" or "em"
	 * leaves it as the empty string.
	 */
	public final void showNusachDescription() {
		System.gc();
		String txtResource = "";
		if (nusach.compareTo("a")==0) {
			txtResource = "אשכנז";
		}
		else if (nusach.compareTo("s")==0) {
			txtResource = "ספרד";
		}
		else if (nusach.compareTo("em")==0) {
			txtResource = "עדות המזרח";
		}
		// Runs a full refresh, rebuilding the ticker, flags and ResultScreen, before the
		// description screen is created; the garbage collection calls around it make room for
		// these allocations.
		refreshDisplay();
		textScreen = new DescriptionScreen(txtResource, this);
		System.gc();
		show(textScreen);
	}
	/**
	 * Rebuilds the main menu from current state while keeping the highlighted row; dropping the
	 * old reference before System.gc lets its memory be reclaimed before the new menu is built.
	 */
	final void refreshMainMenu() {
		int index = mainMenu.getSelectedIndex();
		mainMenu = null;
		System.gc();
		mainMenu = new MainMenu(this);
		mainMenu.setSelectedIndex(index, true);
		show(mainMenu);
	}
	/**
	 * The menu rows are assumed to be ordered "a", "s", "em"; the preselection only happens once a
	 * description screen has been shown.
	 */
	public final void showNusachMenu() {
		if (textScreen != null) {
			if (nusach.equals("a"))
				nusachMenu.setSelectedIndex(0, true);
			else if (nusach.equals("s"))
				nusachMenu.setSelectedIndex(1, true);
			else if (nusach.equals("em"))
				nusachMenu.setSelectedIndex(2, true);
		}
		show(nusachMenu);
	}
	/**
	 * A new OptionsForm is built on each call, so it always starts from the current field values.
	 */
	public final void showOptions() {
		show(new OptionsForm(this));
	}

//----------------------------------------------------------------------------
	public final String readResourceText(String resourcePath) {
		// The buffer is sized by available() and filled by a single read call, and new
		// String(byte[]) decodes it with the platform's default encoding.
		InputStream is = getClass().getResourceAsStream(resourcePath);
		byte[] buf = null;
		try {
			buf = new byte[is.available()];
		}
		catch (IOException e) {
			System.out.println(resourcePath);
		}
		try {
			is.read(buf);
		}
		catch (IOException e) {
			e.printStackTrace();
			System.out.println(resourcePath);
		}
		try {
			is.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return new String(buf);
	}
	/**
	 * Builds a bit set for today plus dayOffset (0 or 1) and writes dayNames[dayOffset]. Month
	 * numbers follow the wordsMonth table in refreshDisplay: 0 is ניסן, 6 is תשרי, 11 is אדר (אדר
	 * א' in a leap year) and 12 is אדר ב'. Later blocks read bits set by earlier ones and may
	 * overwrite the day name, so the order of the blocks matters.
	 */
	private long computeDayFlags(int dayOffset) {
		HebrewDate dt;
		int day, month, year;
		boolean leap;
		long dayFlags = 0;
	//day cycle
		CalendarInit.init();
		TimeCalc calc = new TimeCalc();
		// The diaspora setting here is taken from the city, not from outsideIsrael, so the parasha
		// lookup follows the selected city.
		if (city.inIsrael)
			calc.diaspora = 0;
		else
			calc.diaspora = 1;
		CalendarState calendarState = new CalendarState();
		calendarState.setToday();
		// setToday and then addDays give the date for this offset, so offset 1 is the next
		// calendar day.
		calendarState.addDays(dayOffset);
	//parasha
		int parashaIndex = ParashaLookup.parashaIndex(calendarState, calc);
		String[] shabbatNames = {
			"bereshit", "noach", "lech lecha", "vayera", "chayei sara",
			"toledot", "vayetze", "vayishlach", "vayeshev", "miketz",
			"vayigash", "vaychi", "shemot", "vaera", "bo",
			"beshalach", "yitro", "mishpatim", "teruma", "tetzave",
			"ki tisa", "vayakhel", "pekudei", "vayikra", "tzav",
			"shemini", "tazria", "metzora", "acharei mot", "kedoshim",
			"emor", "behar", "bechukotai", "bemidbar", "naso",
			"behaalotecha", "shelach lecha", "korach", "chukat", "balak",
 			"pinechas", "matot", "masei", "devarim", "vaetchanan", "ekev", "ree",
			"shofetim", "ki tetze", "ki tavo", "nitzavim", "vayelech", "haazinu",
			"vezot haberacha"
		};
		if (parashaIndex != -1) {
			dayNames[dayOffset] = shabbatNames[parashaIndex];
		}
//---------------------------------Hebrew dates------------------------------
		dt = calendarState.date;
		day = dt.day;
		month = dt.month;
		year = dt.year;
		// A leap year sets bit 0x8000000000 first; the assignment is a plain =, so it has to stay
		// the first write to dayFlags.
		leap = LeapYears.isLeap(year);
		if (leap) {
			dayFlags = 0x8000000000L;
		}
		// Weekday is dayNumber modulo 7, giving 0 to 6; refreshDisplay calls remainder 5 friday, 4
		// thursday and 3 wednesday.
		int weekday = calendarState.dayNumber % 7;

	//weekdays
		if (weekday == 0) {
			// Weekday 0 always gets 0x100000 and 0x2000000000; it gets 0x1000000000 as well unless
			// the date falls in one of the listed month and day ranges.
			dayFlags |= 0x100000L | 0x2000000000L;
			if (!((month == 0 && day >= 10 && day <= 21) ||
			(month == 2 && day <= 6) ||
			(month == 5 && day >= 25) ||
			(month == 6 && (day>=5 && day<10 || (day>=10 && day<=22 && day != 16))))) {
				dayFlags |= 0x1000000000L;
			}
		}
		// Each weekday from 1 to 5 gets its own bit: 1 gets 0x200000 (inside 0x200240000), 2 gets
		// 0x400000, 3 gets 0x800000, 4 gets 0x1000000 (inside 0x201040000) and 5 gets 0x2000000;
		// refreshDisplay's memorial-day test reads these bits.
		if (weekday == 1)	dayFlags |= 0x200240000L;
		if (weekday == 2)	dayFlags |= 0x400000L;
		if (weekday == 3)	dayFlags |= 0x800000L;
		if (weekday == 4)	dayFlags |= 0x201040000L;
		if (weekday == 5)	dayFlags |= 0x2000000L;
		// Listed holiday dates also get bit 0x2000000000; when outsideIsrael is set, the extra
		// second days (such as day 17 and 23 of month 0) are added.
		if ((month == 0 && (day == 16 || day == 22 ||
					(outsideIsrael && (day == 17 || day == 23))))||
			(month == 2 && (day == 7 ||
					(outsideIsrael && day == 8))) ||
			(month == 6 && (day == 3 || day == 11 || day == 16 || day == 23 ||
					(outsideIsrael && (day == 17 || day == 24))))) {
			dayFlags |= 0x2000000000L;
		}
	//rosh hodesh
		if (day == 1 || day == 30) {
			// Day 1 or 30 of any month sets bit 1 and names the day "rh"; in a leap year, months 6
			// and later also get 0x10000000000.
			dayFlags |= 0x200000001L;
			dayNames[dayOffset] = "rh";
			if (leap && month >= 6) {
				dayFlags |= 0x10000000000L;
			}
		}
	//sukkot
		if (month == 6 && day >= 16 && day <= 21) {
			// Days 16 to 21 of month 6 get bit 8 and are named "sucot1" to "sucot6"; day 21 also
			// gets 0x2000, which the ticker labels separately.
			dayFlags |= 0x200000008L;
			if (day == 21) {
				dayFlags |= 0x40002000L;
			}
			dayNames[dayOffset] = "sucot" + (day-15);
		}
		// Bit 0x100 covers month 6 day 23 through month 0 day 14, wrapping through months 7 to 12;
		// outside that span, bit 0x80 is set only when outsideIsrael is false.
		if ((month == 6 && day >= 23) || month >= 7 || (month == 0 && day<=14)) {
			dayFlags |= 0x100L;
		}
		else if (!outsideIsrael)
			dayFlags |= 0x80L;
		// Bit 0x400 covers month 7 day 7 through month 0 day 14, and bit 0x200 the rest of the
		// year.
		if (!outsideIsrael) {
			if ((month == 7 && day >= 7) || month >= 8 || (month == 0 && day<=14))
				dayFlags |= 0x400L;
			else
				dayFlags |= 0x200L;
		}
		else {
			if ((month == 7 && day >= 7) || month >= 8 || (month == 0 && day<=14))
				dayFlags |= 0x400L;
			else
				dayFlags |= 0x200L;
		}
		//purim
		if (leap) {
			// in leap year, purim's in adar2
			if (month == 12) {
				// The day counts as purim on day 14 when purimType has bit 1, on day 15 when it
				// has bit 2, and on day 14 whenever the weekday is 5, whatever purimType holds.
				if ((day == 14 && (purimType & 0x01) != 0) ||
					(day == 15 && (purimType & 0x02) != 0) ||
					(day == 14 && weekday == 5)) {
					dayFlags |= 0x200000004L;
					dayNames[dayOffset] = "purim";
				}
				// Day 13, or day 11 when that day is weekday 4, is marked with the same fast bits
				// as the other fasts below.
				if ((day == 13) || (day == 11 && weekday == 4)) {
					dayFlags |= 0x4200001000L;
					dayNames[dayOffset] = "taanit";
				}
			}
		}
		else {
			// The same purim and fast tests as the leap-year branch, applied to month 11.
			if (month == 11) {
				if ((day == 14 && (purimType & 0x01) != 0) ||
					(day == 15 && (purimType & 0x02) != 0) ||
					(day == 14 && weekday == 5)) {
					dayFlags |= 0x200000004L;
					dayNames[dayOffset] = "purim";
				}
				if ((day == 13) || (day == 11 && weekday == 4)) {
					dayFlags |= 0x4200001000L;
					dayNames[dayOffset] = "taanit";
				}
			}
		}
		//pesach
		if (month == 0 && day >= 15 && day <= 21) {
			// Days 15 to 21 of month 0 get bit 0x10 and are named "pesach0" to "pesach6"; day 18
			// on weekday 0 and day 19 on weekday 1 are renamed "pesach2" and "pesach3".
			dayFlags |= 0x200000010L;
			dayNames[dayOffset] = "pesach" + (day-15);
			if (day==18 && weekday==0)	dayNames[dayOffset] = "pesach2";
			if (day==19 && weekday==1)	dayNames[dayOffset] = "pesach3";
		}
		// Java's && binds tighter than ||, so the last clause in each test reads "(day 3 or day 2)
		// and weekday 3". Bit 0x20000000 (the memorial label in the ticker) and 0x50000000, which
		// contains 0x10000000 (the independence label), each fall on one day chosen by weekday.
		if (month == 1) {
			if ((day == 4 && weekday == 2) || (day == 5 && weekday == 1) ||
					(day == 3 || day == 2) && weekday == 3) {
				dayFlags |= 0x20000000L;
			}
			if ((day == 5 && weekday == 3) || (day == 6 && weekday == 2) ||
					(day == 4 || day == 3) && weekday == 4) {
				dayFlags |= 0x50000000L;
			}
			// Day 28 of month 1 gets 0x40000000; the same bit is also inside 0x50000000 above.
			if (day == 28) {
				dayFlags |= 0x40000000L;
			}
		}
		//ten days of repentance
		if (month == 6 && day > 0 && day <= 10) {
			// Days 1 to 10 of month 6 get 0x20 and 0x4000000000; day 9 also gets 0x40.
			dayFlags |= 0x4000000020L;
			if (day==9)	dayFlags |= 0x40L;
		}
		//tisha beav
		if (month == 4 && (day==9 || (day==10 && weekday==0)))	{
			// Day 9 of month 4, or day 10 when that day is weekday 0, gets 0x800 and 0x1000; the
			// ticker reads 0x800 to show this fast by its own name.
			dayFlags |= 0x200001800L;
			dayNames[dayOffset] = "tishaa beav";
		}
		//omer
		if (month==1 || (month==0 && day>=16) || (month==2 && day<=5)) {
			// The omer bit 0x4000 spans month 0 from day 16, all of month 1, and month 2 up to day
			// 5; the ticker only calls getOmerCount while this bit is set.
			dayFlags |= 0x4000L;
		}
		//fasts
		if ((month == 6 && (day==3 || (day==4 && weekday==0))) ||
			(month == 9 && day==10) || (month == 3 && (day == 17 ||
				(day==18 && weekday==0)))) {
			// The fast bits are 0x1000, 0x200000000 and 0x4000000000; a fast on day 4 of month 6
			// or day 18 of month 3 counts only on weekday 0.
			dayFlags |= 0x4200001000L;
			dayNames[dayOffset] = "taanit";
		}
		//chanuka
		if (month==8 && day>=25) {
			// From day 25 of month 8 bit 2 is set and the name is "chanuka" plus (day-24), so day
			// 25 gives "chanuka1"; day 30 is renamed "rhTevet6", replacing the "rh" set earlier.
			dayFlags |= 0x200000002L;
			dayNames[dayOffset] = "chanuka" + (day-24);
			if (day == 30) dayNames[dayOffset] = "rhTevet6";
		}
		// Month 9 continues the count: the date stays on day 30 only when month 8 has 30 days. In
		// that case days 1 and 2 become "chanuka7" and "chanuka8"; otherwise days 1 to 3 become
		// "chanuka6" to "chanuka8". Day 1 is renamed rhTevet7 or rhTevet6.
		if (month == 9) {
			CalendarState next = new CalendarState();
			next.setDate(new HebrewDate(30, 8, year), true);
			if (next.date.day == 30) {
				if (day <= 2) {
					dayFlags |= 0x200000002L;
					dayNames[dayOffset] = "chanuka" + (day+6);
					if (day==1)
						dayNames[dayOffset] = "rhTevet7";
				}
			}
			else {
				if (day <= 3) {
					dayFlags |= 0x200000002L;
					dayNames[dayOffset] = "chanuka" + (day+5);
					if (day==1)
						dayNames[dayOffset] = "rhTevet6";
				}
			}
		}
		// Bit 0x8000 spans all of month 5 and month 6 up to day 21.
		if (month == 5 || (month == 6 && day <= 21)) {
			dayFlags |= 0x8000L;
		}

		// tachanun is said
		if (!(day==1 || day==30 || (month==0) ||
			(month==1 && (day==5||day==18||day==28||day==14)) ||
			(dayFlags & 0x10000000L) == 0x10000000L ||
			(month == 2 && day <= 12) ||
			(month==4 && (day == 9||(day==10&&weekday==0)||day==15)) ||
			(month==5 && day==29) ||
			(month==6 && day>=9) ||
			(dayFlags & 2L) == 2L ||
			(month==10 && day==15)||(month==11 && (day==14||day==15))||
			(month==12 && (day==14||day==15))))
			dayFlags |= 0x10000L;
		// tachanun is said at mincha
		if (!(day==1 || day==30 || day==29 || (month==0) ||
			(month==1 && (day==18||day==17||day==28||day==27||day==14)) ||
			(dayFlags & 0x10000000L) == 0x10000000L ||
			(dayFlags & 0x20000000L) == 0x20000000L ||
			(month==2 && day <= 12) ||
			(month==4 && (day == 9||(day==10&&weekday==0)||day == 8||day==15||day == 14)) ||
			(month==6 && day>=9) ||
			(dayFlags & 2L) == 2L ||
			(month==8 && day == 24)||
			(month==10 && (day==15||day==14)) ||
			(month==11 && (day==14||day==13||day==15)) ||
			(month==12 && (day==14||day==13||day==15)) ||
			(weekday == 5)))
			dayFlags |= 0x20000L;

		// The tachanun tests just above read bits 2 and 0x10000000 and 0x20000000; they set
		// 0x10000 and 0x20000, which the ticker reads inverted. They and the derived bits from
		// here on depend on bits set earlier, so they must stay after all the date blocks. Bit
		// 0x4000000 is set for day bit 1 without bit 2, or for bit 0x10.
		if ((dayFlags & 1L) == 1L && (dayFlags & 2L) != 2L ||
				(dayFlags & 0x10L) == 0x10L) {
			dayFlags |= 0x4000000L;
		}
		// Bit 2, 0x10000000, bit 8 or day 28 of month 1 sets both 0x8000000 and 0x4000000.
		if ((dayFlags & 2L) == 2L ||
				(dayFlags & 0x10000000L) == 0x10000000L ||
				(dayFlags & 8L) == 8L ||
				(month==1 && day==28)) {
			dayFlags |= 0x8000000L | 0x4000000L;
		}
		// Any of bits 8, 1 or 0x10 sets 0x80000000, which the next but one test reads.
		if ((dayFlags & 8L) == 8L || (dayFlags & 1L) == 1L ||
				(dayFlags & 0x10L) == 0x10L) {
			dayFlags |= 0x80000000L;
		}
		// A fast day outside month 6 also gets 0x80000.
		if ((dayFlags & 0x1000L) == 0x1000L && month != 6) {
			dayFlags |= 0x80000L;
		}
		// 0x100000000 is set unless one of the listed bits or dates holds; the extra second days
		// count only when outsideIsrael is true.
		if (!((dayFlags & 2L) == 2L ||
			(month==4 && (day == 9 || (day==10&&weekday==0) || day == 15)) ||
			(dayFlags & 0x80000000L) == 0x80000000L ||
			(month==1 && (day == 28 || day == 18)) ||
			(dayFlags & 0x10000000L) == 0x10000000L ||
			(month==11 && (day == 14||day==15)) ||
			(month==12 && (day == 14||day==15)) ||
			(month==10 && day==15)||
			(month==5 && day==29) ||
			(month==6 && (day==9 || day == 14 || day == 21 || day == 23 ||
				(outsideIsrael && day == 24))) ||
			(month==2 && (day == 5 || day == 7 || (outsideIsrael && day == 8))) ||
			(month==0 && (day == 14 || day == 22 || (outsideIsrael && day == 23))))) {
			dayFlags |= 0x100000000L;
		}
		// Bit 0x400000000 is set on every day except days 14 to 21 of month 0 and day 9 of month
		// 6.
		if (!((month==0 && day >= 14 && day <= 21) ||
			(month==6 && day==9))) {
			dayFlags |= 0x400000000L;
		}
		// three weeks
		if (month==3 && day>=17 || month==4 && day<=9) {
			// && binds tighter than ||, so this spans month 3 from day 17 through month 4 day 9.
			dayFlags |= 0x800000000L;
		}

		// The result is only stored by the caller; nothing here writes todayFlags or nextDayFlags.
		return dayFlags;
	}
	/**
	 * Returns a day count within the current period, or -1 outside it. The count runs from
	 * startDay, measured as the day of the Hebrew year found by adding the month lengths before
	 * this month; after sunset the next day is used.
	 */
	public final int getOmerCount() {
		CalendarInit.init();
		CalendarState calendarState = new CalendarState();
		calendarState.setToday();
		if (afterSunset) calendarState.addDays(1);
		boolean threeWeeks = false;
		int startDay, countMax;
		int month = calendarState.date.month;
		// Months 0 to 2 count up to 49 days from day 15 of month 0, so day 16 of month 0 gives 1;
		// months 3 and 4 count up to 21 days from day of year 105.
		if (month <= 2) {//omer
			startDay = 15; countMax = 49;
		}
		else if (month >= 3 && month <= 4) {//three weeks
			threeWeeks = true;
			startDay = 105; countMax = 21;
		}
		else //out of both periods
			return -1;

		int day = calendarState.date.day;
		// Sums calendarState.monthLengths for every month before the current one, giving the day
		// of the year counted from month 0.
		for (int i = 0; i < month; i++) {
			day += calendarState.monthLengths[i];
		}
		day -= startDay;
		// Counts of zero or less, or above countMax, give -1; a three-weeks count is tagged with
		// 0x100, so count 5 returns 0x105 (261).
		if (day <= 0) day = -1;
		else if (day > countMax) day = -1;
		else if (threeWeeks) day |= 0x100;
		return day;
	}
	/**
	 * Day 15 of month 6 returns 1 and day 21 returns 7; any other date returns 0. After sunset the
	 * next day is used.
	 */
	public final int getSukkotDay() {
		CalendarInit.init();
		CalendarState calendarState = new CalendarState();
		calendarState.setToday();
		if (afterSunset) calendarState.addDays(1);
		int month = calendarState.date.month;
		if (month == 6 && calendarState.date.day >= 15 &&
				calendarState.date.day <= 21) {
			return calendarState.date.day - 14;
		}
		return 0;
	}
	public final int getChanukahDay() {
		CalendarInit.init();
		CalendarState calendarState = new CalendarState();
		calendarState.setToday();
		if (afterSunset) calendarState.addDays(1);
		// Day 25 of month 8 returns 1 and day 30 returns 6; day 24 returns 0.
		if (calendarState.date.month == 8 && calendarState.date.day >= 24) {
			return calendarState.date.day - 24;
		}
		if (calendarState.date.month == 9) {
			//does kislev have 30 days?
			CalendarState next = new CalendarState();
			// The date stays on day 30 only when month 8 has that day. In that case Tevet days 1
			// and 2 return 7 and 8; otherwise days 1 to 3 return 6 to 8, so day 8 always ends the
			// count.
			next.setDate(new HebrewDate(30, 8, calendarState.date.year), true);
			if (next.date.day == 30) {
				if (calendarState.date.day <= 2)
					return calendarState.date.day + 6;
			}
			else {
				if (calendarState.date.day <= 3)
					return calendarState.date.day + 5;
			}
		}
		return -1;
	}

//----------------------------------------------------------------------------
	public final void exit() {
		// destroyApp(true) runs before notifyDestroyed so the MIDlet can clean up before it ends.
		midlet.destroyApp(true); midlet.notifyDestroyed();
	}
	/**
	 * Rebuilds the ticker for the current moment, sets afterSunset and outsideIsrael, and
	 * recomputes todayFlags and nextDayFlags.
	 */
	public final void refreshDisplay() {
		// The ticker text is built up in msg, with entries separated by runs of spaces, and set on
		// the ticker once at the end.
		String msg = "";
		boolean friday = false, thursday = false, wednesday = false;
		boolean yomTovEve = false, twoDays = false, threeDays = false;
		boolean endsShabbatAndYomTov = false, endsYomTov = false;
		// Starts from the flags of the previous computation; they are replaced by the next day's
		// when sunset has passed, and both are recomputed only at the very end.
		long dayFlags = todayFlags;

	//date
		CalendarInit.init();
		// calendarState starts as today and is moved forward and back below; the ticker date and
		// the checks after it depend on where it stands at each point.
		CalendarState calendarState = new CalendarState();
		calendarState.setToday();
		//location and time zone
		TimeCalc calc = new TimeCalc();
		calc.setLatitude(city.latitude);
		calc.setLongitude(city.longitude);
		calc.setElevation(city.elevation);
		// Splits city.timeZone into whole hours, minutes and a sign flag; -3.0 gives {3, 0, 1},
		// and 5.5 would give {5, 30, 0}.
		int tzOffsets[] = new int[3];
		int whole = 0;
		double zone = city.timeZone;
		boolean tzNegative = false;
		if (zone < 0) {
			zone = -zone;
			tzNegative = true;
		}
		whole = (int)zone;
		tzOffsets[0] = whole;
		zone = zone - whole;
		zone = 60 * zone;
		whole = (int)zone;
		tzOffsets[1] = whole;
		tzOffsets[2] = tzNegative ? 1 : 0;
		// Daylight saving comes only from the summerTime preference, never from the device clock.
		if (summerTime) {
			calc.summerTime = 1;
		} else {
			calc.summerTime = 0;
		}
		calc.setTimeZone(tzOffsets);

		// Sunset and sunrise at the city's elevation give the shown sunrise, sunset and
		// candle-lighting times. They are returned as seconds after midnight, so 69300 is hour 19,
		// minute 15.
		int sunsetSeconds = calc.sunset(calendarState);
		int sunsetHour = sunsetSeconds / 3600;
		int sunsetMin = minutesOf(sunsetSeconds);
		int sunriseSeconds = calc.sunrise(calendarState);
		// sea level
		calc.setElevation(0);
		// The sea-level pair set here drives the seasonal hour; calc is left at elevation 0 for
		// the zenith-based times later on.
		int sunsetSl = calc.sunset(calendarState);
		int sunriseSl = calc.sunrise(calendarState);

		// The current time comes from the device clock in its default time zone, while sunset
		// comes from the city's configured zone.
		Calendar cal = Calendar.getInstance();
		int currentHour = cal.get(Calendar.HOUR_OF_DAY);
		int currentMin = cal.get(Calendar.MINUTE);
		// Only remainders 5, 4 and 3 of dayNumber modulo 7 are named here.
		if (calendarState.dayNumber % 7 == 5) {
			friday = true;
		}
		else if (calendarState.dayNumber % 7 == 4) {
			thursday = true;
		}
		else if (calendarState.dayNumber % 7 == 3) {
			wednesday = true;
		}

	//after sunset?
		if (!(currentHour > sunsetHour ||
			(currentHour == sunsetHour && currentMin >= sunsetMin))) {
			// With sunset at 19:15, 19:14 keeps the current day and 19:15 or later counts as after
			// sunset.
			afterSunset = false;
		}
		else {
			// After sunset the displayed Hebrew date moves to the next day, the next day's flags
			// are used, and the ticker opens with the prefix "אור ל".
			afterSunset = true;
			calendarState.addDays(1);
			dayFlags = nextDayFlags;
			msg += "אור ל";
		}

	//the Hebrew date that opens the ticker
		float oneSeasonalHour = seasonalHour(sunriseSl, sunsetSl);
		// wordsDay holds 30 entries, so day must be between 1 and 30.
		String dayString = "";
		String[] wordsDay = {"א'", "ב'", "ג'", "ד'", "ה'", "ו'", "ז'", "ח'", "ט'", "י'",
			"י\"א", "י\"ב", "י\"ג", "י\"ד", "ט\"ו", "ט\"ז", "י\"ז", "י\"ח", "י\"ט",
			"כ'", "כ\"א", "כ\"ב", "כ\"ג", "כ\"ד", "כ\"ה", "כ\"ו", "כ\"ז",
			"כ\"ח", "כ\"ט", "ל'"
			};
		String monthString = "";
		String[] wordsMonth = {"ניסן", "אייר", "סיוון", "תמוז", "אב",
				"אלול", "תשרי", "חשוון", "כסלו", "טבת", "שבט", "אדר"};
		HebrewDate dt;
		int day, month, year;
		dt = calendarState.date;
		day = dt.day;
		month = dt.month;
		year = dt.year;
		boolean leap = LeapYears.isLeap(year);
		dayString = wordsDay[day - 1];
		// Month 12 is always shown as אדר ב', and month 11 as אדר א' only in a leap year;
		// otherwise wordsMonth is indexed directly.
		monthString = month != 12
				? (leap && month==11)
					? "אדר א'"
					: wordsMonth[month]
				: "אדר ב'";
		// Moves calendarState back to the civil day, so the daf count and the checks for an eve of
		// shabbat or yom tov below use it, while the ticker keeps the next day's date.
		if (afterSunset) { //back to the current day
			calendarState.addDays(-1);
			day = dt.day;
			month = dt.month;
		}
		// outsideIsrael is set here, before the flags are recomputed at the end of this method, so
		// computeDayFlags sees the new city.
		if (city.inIsrael) {
			outsideIsrael = false;
			calc.diaspora = 0;
		}
		else {
			outsideIsrael = true;
			calc.diaspora = 1;
		}
		// Each block from here appends an entry only when its flag bit is set in dayFlags.
		msg += dayString + " " + monthString;
		//omer
			if ((dayFlags & 0x4000L) == 0x4000L) {
				msg += "        " + getOmerCount() + " ימים לעומר";
			}
		//three weeks
			if ((dayFlags & 0x800000000L) == 0x800000000L) {
				msg += "        שלושת השבועות (בין המצרים)";
			}
		//ten days of repentance
			if ((dayFlags & 0x20L) == 0x20L) {
				msg += "        עשרת ימי תשובה";
			}
		//yaale veyavo
			if ((dayFlags & 1L) == 1L || (dayFlags & 8L) == 8L ||
					(dayFlags & 0x10L) == 0x10L) {
				// Bits 1, 8 and 0x10 each add their own label, checked in that order, and all of
				// them then share the יעלה ויבא line.
				if ((dayFlags & 1L) == 1L) {
					msg += "        ראש חודש";
				}
				else if ((dayFlags & 8L) == 8L) {
					msg += "        סוכות";
					if ((dayFlags & 0x2000L) == 0x2000L) {
						msg += "        הושענה רבה";
					}
				}
				else {
					msg += "        פסח";
				}
				msg += "        יעלה ויבא";
			}
		//al hanissim
			if ((dayFlags & 2L) == 2L || (dayFlags & 4L) == 4L) {
				// getChanukahDay is called again for the extra label shown on the eighth day.
				if ((dayFlags & 2L) == 2L) {
					msg += "        חנוכה נר "+getChanukahDay();
					if (getChanukahDay()==8) {
						msg += "        זאת חנוכת";
					}
				}
				else {
					msg += "        פורים";
				}
				msg += "        על הניסים";
			}
			// The memorial day moves with the weekday bits: day 27 when the weekday 2 or weekday 4
			// bit is set, day 28 with the weekday 1 bit, or day 26 with the weekday 4 bit.
			if (month == 0 && (day == 27 &&
						((dayFlags & 0x400000L) == 0x400000L ||
							(dayFlags & 0x1000000L) == 0x1000000L) ||
						(day == 28 && (dayFlags & 0x200000L) == 0x200000L) ||
						(day == 26 && (dayFlags & 0x1000000L) == 0x1000000L))) {
				msg += "        יום הזכרון לשואה ולגבורה";
			}
			// Bits 0x20000000 and 0x10000000 come from the weekday-dependent tests of month 1 in
			// computeDayFlags.
			if ((dayFlags & 0x20000000L) == 0x20000000L) {
				msg += "        יום הזכרון לחללי מערכות ישראל ולנפגעי פעולות האיבה";
			}
			if ((dayFlags & 0x10000000L) == 0x10000000L) {
				msg += "        יום העצמאות";
			}
			// Tested on the raw date rather than on a flag.
			if (month == 1 && day == 28) {
				msg += "        יום שחרור ירושלים";
			}
		//fast days
			if ((dayFlags & 0x1000L) == 0x1000L) {
				// Bit 0x800 names the fast of month 4; other fasts get the general label only
				// before sunset.
				if ((dayFlags & 0x800L) == 0x800L) {
					msg += "        תשעה באב";
				}
				else if (!afterSunset) {
					msg += "        תענית";
				}
			}
		//tachanun
			if ((dayFlags & 0x10000L) == 0) {
				// Bit 0x10000 marks the days when tachanun is said, so its absence adds this
				// label; the next test adds the mincha-only label only when bit 0x20000 is absent
				// and before sunset.
				msg += "        א\"א תחנון";
			}
			if (!afterSunset && (dayFlags & 0x10000L) == 0x10000L &&
					(dayFlags & 0x20000L) == 0) {
				msg += "        א\"א תחנון במנחה";
			}

	//daf yomi, counted from a fixed reference date
		CalendarState dafStart = new CalendarState();
		// The daf number is the count of days from this fixed HebrewDate to calendarState, which
		// is on the civil day at this point; DayFormat.format turns that count into the shown
		// text.
		dafStart.setDate(new HebrewDate(21, 11, 5765), true);
		DayFormat.init();
		msg += "        דף יומי: "+DayFormat.format(calendarState.dayNumber - dafStart.dayNumber);
	//shabat or holiday tomorrow?
		if (!afterSunset) {
			// Day 29 of month 5 gives a run of three days when the weekday is 3 (wednesday), and
			// otherwise two days; if the weekday is 4 (thursday), the run ends on shabbat and yom
			// tov together.
			if (day==29 && month==5) {
				if (wednesday) {
					threeDays = true;
				}
				else {
					twoDays = true;
					if (thursday) endsShabbatAndYomTov = true;
					else endsYomTov = true;
				}
			}
			else if ((month==6 && (day==9 || day==14 || day==21)) ||
					(month==0 && (day==14 || day==20)) ||
					(month==2 && day==5))
					{
				// Outside Israel, every listed eve except day 9 of month 6 starts a two-day yom
				// tov, or a three-day run when the weekday is 3; in Israel only a thursday eve
				// joins yom tov and shabbat.
				if (outsideIsrael && (month != 6 || day != 9)) {
					if (wednesday) {
						threeDays = true;
					}
					else {
						twoDays = true;
						if (thursday) endsShabbatAndYomTov = true;
						else endsYomTov = true;
					}
				}
				else if (thursday) {
					twoDays = true;
				}
				else {
					yomTovEve = true;
					if (friday) endsShabbatAndYomTov = true;
					else endsYomTov = true;
				}
			}
			else if (friday && ((month==0&&day==13)||(month==2&&day==4))) {
				// A friday before day 14 of month 0 or day 5 of month 2 starts two days in Israel
				// and three outside it.
				if (!outsideIsrael) {
					twoDays = true;
					endsYomTov = true;
				}
				else {
					threeDays = true;
					endsYomTov = true;
				}
			}
		}
		// The candle-lighting and end-time entries are added on friday and on each eve marked
		// above.
		if (friday || yomTovEve || twoDays || threeDays) {
			String shabatOrTovName;
			String[] names;
			// The parasha name is used only on friday when a name exists; two names are joined
			// with "-".
			if (	   (names = ParashaLookup.parashaNames(calendarState, calc)) != null
					&& friday) {
				shabatOrTovName = "        ערב שבת " + names[0] + (names.length == 2 ? "-" + names[1] : "");
			}
			else {
				if (friday) {
					if (yomTovEve)
						shabatOrTovName = "        ערב שבת ויו\"ט";
					else
						shabatOrTovName = "        ערב שבת חוה\"מ";
				}
				else
					shabatOrTovName = "        ערב יו\"ט";
			}
			msg += shabatOrTovName;
			if (twoDays)
				msg += "        2 ימים רצופים";
			else if (threeDays)
				msg += "        3 ימים רצופים";
			// Candle lighting is sunset minus city.candleLightingMinutes; sunset 68400 with 40
			// minutes gives 66000, shown as "18:20".
			msg += "        הדלקת נרות: " + formatTime(sunsetSeconds - city.candleLightingMinutes * 60);
			CalendarState lastDay = new CalendarState();
			lastDay.setToday();
			// The last day of the run is found from today, 1, 2 or 3 days ahead, and its sunset is
			// taken at the city's elevation.
			lastDay.addDays(twoDays ? 2 : (threeDays ? 3 : 1));
			calc.setElevation(city.elevation);
			int sunsetFinal = calc.sunset(lastDay);
			calc.setElevation(0);
			String endName = endsYomTov ? "מוציו\"ט" :
						(endsShabbatAndYomTov ? "מוצשויו\"ט" : "מוצ\"ש");
			// Taken right after sunset(lastDay), so it belongs to the last day of the run. The
			// sunset(calendarState) call after the next line brings calc back to the current day
			// for the times that follow.
			msg += "        " + endName + ": " +
					formatTime(calc.timeAtZenith(OffsetTable.fromArcSeconds(354600)));
			// The second end time is a flat 72 minutes after the last day's sunset.
			msg += "        " + endName + " (רבינו תם): " + formatTime(sunsetFinal + (72*60));
			// back to the current day
			calc.sunset(calendarState);
		}
//zmanim
		int dawnSeconds = calc.timeAtZenith(OffsetTable.fromArcSeconds(-395280));
		// timeAtZenith takes no date, so these times follow the day set by the most recent sunset
		// or sunrise call on calc.
		int tzeitSeconds = calc.timeAtZenith(OffsetTable.fromArcSeconds(345420));
		// The second seasonal hour runs from dawn to the time at the opposite zenith value, split
		// into 12 parts.
		float oneSeasonalHourMga = seasonalHour(dawnSeconds,
				calc.timeAtZenith(OffsetTable.fromArcSeconds(395280)));
		msg += "        עלות השחר: " + formatTime(dawnSeconds);
		msg += "        משיכיר: " + formatTime(calc.timeAtZenith(OffsetTable.fromArcSeconds(-363600)));
		msg += "        הנץ החמה: " + formatTime(sunriseSeconds);
		// Each time is its start plus a multiple of one seasonal hour, cut to whole seconds: the
		// first pair starts at dawn and the second at sea-level sunrise.
		msg += "        סזק\"ש (מג\"א): " + formatTime(dawnSeconds + (int)(3*oneSeasonalHourMga));
		msg += "        סזק\"ש (גר\"א): " + formatTime(sunriseSl + (int)(3*oneSeasonalHour));
		msg += "        סזת\"פ (מג\"א): " + formatTime(dawnSeconds + (int)(4*oneSeasonalHourMga));
		msg += "        סזת\"פ (גר\"א): " + formatTime(sunriseSl + (int)(4*oneSeasonalHour));
		msg += "        חצות היום: " + formatTime(sunriseSl + (int)(6*oneSeasonalHour));
		// A seasonal hour shorter than 3600 seconds puts this time at noon plus 30 minutes; 3000
		// gives 19800 seconds after sunrise, while 4000 gives 6.5 × 4000 = 26000.
		msg += "        מנחה גדולה: " + formatTime(sunriseSl + (oneSeasonalHour < 3600
				?(int)(6*oneSeasonalHour) + (30*60) //half an hour after noon if the seasonal hour is short
				: (int)(6.5*oneSeasonalHour) ));
		msg += "        מנחה קטנה: " + formatTime(sunriseSl + (int)(9.5*oneSeasonalHour));
		msg += "        פלג המנחה: " + formatTime(sunriseSl + (int)(10.75*oneSeasonalHour));
		msg += "        שקיעה: " + formatTime(sunsetSeconds);
		msg += "        צאה\"כ: " + formatTime(tzeitSeconds);

		// The ticker is updated before ResultScreen is built, and before the flags are recomputed
		// from the new outsideIsrael.
		ticker.setString(msg);
	//resources
		resultScreen = new ResultScreen(this);
		// These recomputed flags are what getActiveFlags and the next refresh will read.
		todayFlags = computeDayFlags(0);
		nextDayFlags = computeDayFlags(1);
	}

	/**
	 * Divides the span into 12 equal hours; an end earlier than the start is moved to the next
	 * day, so 21600 to 64800 gives 3600.0 seconds.
	 */
	private static float seasonalHour(int start, int end) {
		if (end < start) end += 86400;
		return (end - start) / 12.0F;
	}
	/**
	 * Formats seconds after midnight as H:MM with no leading zero on the hour and no wrap at 24;
	 * 3725 gives "1:02" and 90000 gives "25:00".
	 */
	private String formatTime(int seconds) {
		return
			new StringBuffer()
				.append(seconds/3600)
				.append(":")
				.append(minutesOf(seconds) < 10
					? "0" + minutesOf(seconds)
					: "" + minutesOf(seconds) )
				.toString();
	}
	/**
	 * 3725 % 3600 is 125, and 125 / 60 is 2.
	 */
	private static int minutesOf(int seconds) {
		return seconds % 3600 / 60;
	}
	/**
	 * Nearest-neighbour scaling by a whole factor that keeps alpha; scale 1 returns a same-sized
	 * copy, while scale 2 turns a 10×12 image into 20×24.
	 */
	private static Image scaleImage(Image src, int scale) {
		int srcWidth = src.getWidth();
	    int srcHeight = src.getHeight();
	    int dstWidth = srcWidth * scale;
	    int dstHeight = srcHeight * scale;
	    int[] srcRGB = new int[srcWidth * srcHeight];
	    src.getRGB(srcRGB, 0, srcWidth, 0, 0, srcWidth, srcHeight);
	    int[] dstRGB = new int[dstWidth * dstHeight];
	    for(int y = 0; y < dstHeight; y++){
	        int dstRow = y * dstWidth;
	        // Each target row maps back to a source row; with source height 12 and target height
	        // 24, target row 5 reads source row 5*12/24 = 2.
	        int srcRow = y * srcHeight / dstHeight * srcWidth;
	        for(int x = 0; x < dstWidth; x++){
	        	// Each target column maps back the same way; target x 7 at width 20 from a source
	        	// width of 10 reads source column 3.
	        	dstRGB[dstRow + x] = srcRGB[srcRow + x * srcWidth / dstWidth];
	        }
	    }
		return Image.createRGBImage(dstRGB, dstWidth, dstHeight, true);
	}

	/**
	 * Selects the letters folder and the gap between letters, which is (3 - fontSize) * scale
	 * pixels.
	 */
	public int fontSize;
	/**
	 * Draws text right to left, anchoring each image's top-right corner at a cursor that moves
	 * left; the cursor starts at x-2, which matches the 2 that measureText starts from. A
	 * non-black color recolors each letter through letterImage, while black reuses the cached
	 * images.
	 */
	final void drawHebrewText(String text, Graphics g, int x, int y,
			int red, int green, int blue) {
		char prevCode = 0x0000;
		int intOffsetX, intOutputX;
		int intOffsetY;
		g.setColor(red, green, blue);
		intOutputX = x-2;
		char[] c = text.toCharArray();
		for (int i = 0; i < c.length; i++) {
	//replace ~ with -
			if (c[i]=='~') {
				// With censor on, '~' is drawn as '-'. Otherwise it is skipped here and takes no
				// width in charWidth, so measuring and drawing agree.
				if (censor) {
					c[i] = '-';
				}
				else
					continue;
			}
	//space
			if (c[i] == ' ') {
				// A space only moves the cursor by 4*scale, as in measureText.
				intOutputX -= 4*scale;
				continue;
			}
		//regular character
			if (!isDiacritic(c[i])) {
				// A base letter is drawn and becomes prevCode, which every following mark is
				// positioned against.
				g.drawImage(letterImage(c[i], red, green, blue), intOutputX, y, Graphics.TOP|Graphics.RIGHT);
				// With fontSize 1 and scale 2, the cursor moves by the letter width plus a 4-pixel
				// gap.
				intOutputX -= charWidth(c[i])+(3-fontSize)*scale;
				prevCode = c[i];
				continue;
			}
	//diacritic offsets relative to the previous letter
			Image img = letterImage(c[i], red, green, blue);
			// Marks do not move the cursor; their x offset depends on the mark and on the letter
			// before it, with separate tables for fontSize 1 and other sizes.
			intOffsetX = 0;
			if (fontSize == 1) {
				switch(c[i]) {
				case 0x004B:
				case 0x05B0: case 0x05B1: case 0x05B2:
				case 0x05B3: case 0x05B4: case 0x05B5:
				case 0x05B6: case 0x05B7: case 0x05B8:
				case 0x05BB:
					// Centres the mark under the previous letter: with letter width 10 and mark
					// width 4 the offset is -7. Once the gap is added back, the mark's right edge
					// sits 3 pixels left of the letter's right edge, so both centres line up. 'K'
					// (0x004B) is placed like these vowel marks.
					intOffsetX = -(charWidth(prevCode)/2
							+ letterWidths[letterIndex(c[i])]/2);
					break;
				case 0x05B9:
					if (prevCode == 0x05D5)
						intOffsetX = -3*scale;
					else
						intOffsetX = 0;
					break;
				case 0x05BC:
					switch (prevCode) {
					case 0x05D0: case 0x05D4: case 0x05D8: case 0x05DE:
					case 0x05E1: case 0x05E4: case 0x05E7:
						intOffsetX = -5*scale; break;
					case 0x05D1: case 0x05DA: case 0x05DB: case 0x05E8:
						intOffsetX = -4*scale; break;
					case 0x05D2: case 0x05E0: case 0x05E6:
						intOffsetX = -2*scale; break;
					case 0x05D3: case 0x05DC:
						intOffsetX = -3*scale; break;
					case 0x05D5: case 0x05D6: case 0x05D9:
						intOffsetX = -scale; break;
					case 0x05E9: intOffsetX = -8*scale; break;
					case 0x05EA: intOffsetX = -7*scale; break;
					default: break;
					}
					break;
				case 0x05C1: intOffsetX = -10*scale; break;
				case 0x05C2:
					if (prevCode == 0x05E9)
						intOffsetX = -2*scale;
					else
						intOffsetX = 0;
					break;
				default:
					intOffsetX = -(charWidth(prevCode)/2
							- letterWidths[letterIndex(c[i])]/2);
					break;
				}
			}
			else {
				switch(c[i]) {
				case 0x004B:
				case 0x05B0: case 0x05B1: case 0x05B2:
				case 0x05B3: case 0x05B4: case 0x05B5:
				case 0x05B6: case 0x05B7: case 0x05B8:
				case 0x05BB:
					intOffsetX = -(charWidth(prevCode)/2
							+ letterWidths[letterIndex(c[i])]/2);
					break;
				case 0x05B9:
					if (prevCode == 0x05D5)
						intOffsetX = -2*scale;
					else
						intOffsetX = 0;
					break;
				case 0x05BC:
					switch (prevCode) {
					case 0x05D0: case 0x05D1: case 0x05D4: case 0x05DA:
					case 0x05DB: case 0x05E7: case 0x05E8:
						intOffsetX = -4*scale; break;
					case 0x05D2: case 0x05D3: case 0x05E0:
						intOffsetX = -2*scale; break;
					case 0x05D5: case 0x05D6: case 0x05D9: case 0x05E6:
						intOffsetX = -scale; break;
					case 0x05D8: case 0x05DE:
						intOffsetX = -5*scale; break;
					case 0x05DC: intOffsetX = -3*scale; break;
					case 0x05E1: case 0x05E4: case 0x05E9: case 0x05EA:
						intOffsetX = -6*scale; break;
					default: break;
					}
					break;
				case 0x05C1: intOffsetX = -10*scale; break;
				case 0x05C2:
					if (prevCode == 0x05E9)
						intOffsetX = -scale;
					else
						intOffsetX = 0;
					break;
				default:
					intOffsetX = -(charWidth(prevCode)/2
							- letterWidths[letterIndex(c[i])]/2);
					break;
				}
			}
			// The cursor is already past the previous letter and its gap, so the gap is added back
			// and the offset then places the mark over that letter.
			int intDrawX = intOutputX-intOffsetX+(3-fontSize)*scale;
			intOffsetY = 0;
			if (fontSize == 1) {
				switch(c[i]) {
				case 0x004B:
				case 0x05B0: case 0x05B1: case 0x05B2:
				case 0x05B3: case 0x05B4: case 0x05B5:
				case 0x05B6: case 0x05B7: case 0x05B8:
				case 0x05BB:
					// Marks in this group sit letterHeight - 3*scale below the line's top, below
					// the letter.
					intOffsetY = letterHeight-3*scale;
					break;
				case 0x05B9:
					if (prevCode == 0x05DC)
						intOffsetY = -4*scale;
					else
						intOffsetY = -2*scale;
					break;
				case 0x05BC:
					switch (prevCode) {
					case 0x05D0:
						intOffsetY = letterHeight-7*scale;
						break;
					case 0x05D1:case 0x05D3:case 0x05D4: case 0x05D5:
					case 0x05D6:case 0x05DA:case 0x05DB: case 0x05E0:
					case 0x05E1:case 0x05E8:case 0x05EA:
						intOffsetY = letterHeight-11*scale;
						break;
					case 0x05D2:case 0x05D9:case 0x05E4:
						intOffsetY = letterHeight-13*scale;
						break;
					case 0x05D8:case 0x05DE:case 0x05E6:case 0x05E9:
						intOffsetY = letterHeight-10*scale;
						break;
					case 0x05DC: case 0x05E7:
						intOffsetY = letterHeight-12*scale;
						break;
					default:
						break;
					}
					break;
				case 0x05C1:
				case 0x05C2:
					intOffsetY = -2*scale;
					break;
				default:
					intOffsetY = letterHeight - 1000;
					break;
				}
			}
			else {
				switch(c[i]) {
				case 0x004B:
				case 0x05B0: case 0x05B1: case 0x05B2:
				case 0x05B3: case 0x05B4: case 0x05B5:
				case 0x05B6: case 0x05B7: case 0x05B8:
				case 0x05BB:
					intOffsetY = letterHeight-3*scale;
					break;
				case 0x05B9:
					if (prevCode == 0x05DC)
						intOffsetY = -2*scale;
					else
						intOffsetY = -scale;
					break;
				case 0x05BC:
					switch (prevCode) {
					case 0x05D0:
						intOffsetY = letterHeight-7*scale;
						break;
					case 0x05D1:case 0x05D2:case 0x05D3:case 0x05D4:
					case 0x05D5:case 0x05D6:case 0x05D8:case 0x05DA:
					case 0x05DB:case 0x05DC:case 0x05DE:case 0x05E0:
					case 0x05E1:case 0x05E7:case 0x05E8:case 0x05EA:
						intOffsetY = letterHeight-10*scale;
						break;
					case 0x05D9:
						intOffsetY = letterHeight-11*scale;
						break;
					case 0x05E4:case 0x05E6:case 0x05E9:
						intOffsetY = letterHeight-9*scale;
						break;
					default:
						break;
					}
					break;
				case 0x05C1:
				case 0x05C2:
					intOffsetY = -scale;
					break;
				default:
					intOffsetY = letterHeight - 1000;
					break;
				}
			}
			// The mark is anchored TOP|RIGHT like base letters, so the offsets apply to its right
			// edge.
			g.drawImage(img, intDrawX,
					y+intOffsetY, Graphics.TOP|Graphics.RIGHT);
		}
	}
	/**
	 * Gives the width drawHebrewText's cursor travels for the text: 2 pixels, plus 4*scale per
	 * space, plus each base letter's width and gap. Marks and '\r' add nothing.
	 */
	private int measureText(String text) {
		int intWidth = 2;
		char[] c = text.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				intWidth += 4*scale;
				continue;
			}
			// '\r' is skipped here so wrapped text that contains CRLF measures without it.
			if (c[i] == '\r')	continue;
			if (!isDiacritic(c[i])) {
				intWidth += charWidth(c[i])+(3-fontSize)*scale;
				continue;
			}
		}
		return intWidth;
	}
	private boolean isDiacritic(char c) {
		int index = letterIndex(c);
		return index >= 37 && index <= 51;
	}
	/**
	 * Uses the cached image width for known characters; '~' takes the width of '-' when censor is
	 * on and 0 otherwise, and any other character falls back to the default font's width.
	 */
	private int charWidth(char c) {
		int index = letterIndex(c);
		if (index != -1) {
			return letterWidths[index];
		}
		else if (c == '~') {
			if (censor) {
				return letterWidths[letterIndex('-')];
			}
			else
				return 0;
		}
		return Font.getDefaultFont().charWidth(c);
	}
	//-----------------------------------------------------------------------
	private String wrapText;
	/**
	 * wrapText and the fields below are shared state between wrapText, findLineBreak and
	 * getFirstBreak, so only one wrap may run at a time on this instance.
	 */
	private int wrapStringLen;
	private int lineWidth;
	private int nextBreakPoint;
	private int lastDrawnPoint;
	/**
	 * Splits text into trimmed lines no wider than lineWidth by measureText. Each findLineBreak
	 * call moves nextBreakPoint forward, and the slice from lastDrawnPoint up to it becomes one
	 * line.
	 */
	public final Vector wrapText(String text, int lineWidth) {
		wrapText = text;
		wrapStringLen = text.length();
		this.lineWidth = lineWidth;
		nextBreakPoint = 0;
		lastDrawnPoint = 0;
	//produce the vector with the lines of text
		Vector result = new Vector();
		String line;
		// The loop stops once nextBreakPoint reaches the last character's index.
		while (nextBreakPoint < wrapStringLen-1) {
			int strLength;
			//locate the next break point
			strLength = text.length();
			int breakPoint = findLineBreak();
			if ((lastDrawnPoint < strLength) && (breakPoint <= strLength)) {
				line = text.substring(lastDrawnPoint, breakPoint);
				lastDrawnPoint = breakPoint;
				// A space or newline right at the break is consumed so the next line does not
				// start with it.
				if (((text.length()-1) > lastDrawnPoint) &&
						((text.charAt(lastDrawnPoint) == '\n') ||
						(text.charAt(lastDrawnPoint) == ' '))) {
					nextBreakPoint += 1;
					lastDrawnPoint += 1;
				}
			}
			else {
				line = null;
			}
			// trim removes the spaces left at either end of the slice.
			result.addElement(line.trim());
		}

		return result;
	}
	/**
	 * Greedy search: it adds whole words while the slice from nextBreakPoint still fits in
	 * lineWidth, remembers the last space seen, and stops at once on a newline. It then stores the
	 * chosen break in nextBreakPoint and returns it.
	 */
	private int findLineBreak() {
		String str;
		int strLength, breakPoint, stringWidth;

		breakPoint = -1;
		strLength = getFirstBreak(nextBreakPoint);
		str = wrapText.substring(nextBreakPoint, strLength);
		stringWidth = measureText(str);

		// The slice is measured with the next word included, so the loop ends on the first word
		// that would overflow.
		while ((strLength < wrapStringLen) && (stringWidth <= lineWidth)) {
			if (wrapText.charAt(strLength) == ' ')
				breakPoint = strLength;
			// break immediately if newline
			else if (wrapText.charAt(strLength) == '\n') {
				breakPoint = strLength;
				break;
			}
			strLength++;
			// see how long the string gets with the next word
			if (strLength < wrapStringLen) {
				strLength = getFirstBreak(strLength);
				// How much space will the longer string take?
				str = wrapText.substring(nextBreakPoint, strLength);
				stringWidth = measureText(str);
			}
		}
		// break at the end of the string
		// if there will be enough space
		if ((strLength == wrapStringLen) && (stringWidth <= lineWidth)) {
			// The remaining text fits, so the line runs to the end.
			nextBreakPoint = strLength;
		}
		// the delimiter is at the line start: skip it
		else if ((breakPoint) == nextBreakPoint) {
			// A break at the line's very start just skips that one delimiter.
			nextBreakPoint += 1;
		}
		// no delimiter found within the
		// permitted space - break after
		// the current word
		else if (breakPoint < nextBreakPoint) {
			// No space fits in the width, so the line breaks after the overflowing word and may be
			// wider than lineWidth.
			nextBreakPoint = strLength;
		} else {
		// break at the breakPoint
		// of the last encountered word
			nextBreakPoint = breakPoint;
		}
		return nextBreakPoint;
	}
	/**
	 * Returns the index of the first space or newline at or after n, or the text length if there
	 * is none; for "ab cd" and n 0 it returns 2.
	 */
	private int getFirstBreak(int n) {
		int space, newline,  breakPoint;

		//get the index of the next whitespace
		space = wrapText.indexOf(' ', n);
		newline = wrapText.indexOf('\n', n);

		// Missing delimiters count as the text length so the smaller index is always a valid end.
		if (space == -1) space = wrapStringLen;
		if (newline == -1) newline = wrapStringLen;

		// set this pointer to the whitespace
		// or newline which comes first
		if (space < newline) breakPoint = space;
		else breakPoint = newline;

		return breakPoint;
	}
	private int letterIndex(char c) {
		// The 54 characters map one-to-one onto letterImages: index i uses image file i+1, and the
		// order also fixes the mark range that isDiacritic tests.
		String letters = "אבגדהוזחטיכלמנסעפצקרשתךםןףץ.,:'()[]-\"\u05B0\u05B1\u05B2\u05B3\u05B4\u05B5\u05B6\u05B7\u05B8\u05C2\u05C1\u05B9\u05BC\u05BBK?;";
		return letters.indexOf(c);
	}
	/**
	 * Pure black returns the cached image as is; any other color builds a new recolored image on
	 * every call.
	 */
	private Image letterImage(char c, int red, int green, int blue) {
		int index = letterIndex(c);
		// Black means red, green and blue are all 0.
		if (red == 0 && green == 0 && blue == 0) return letterImages[index];

		int length = letterImages[index].getWidth() *
				letterImages[index].getHeight();
		int[] pixels = new int[length];
		letterImages[index].getRGB(pixels, 0,
			letterImages[index].getWidth(), 0, 0,
			letterImages[index].getWidth(),
			letterImages[index].getHeight());
		// The ink is recolored and its alpha kept: in night mode the ink is the non-black pixels
		// left by the inversion at load time, otherwise it is the pixels whose RGB is 0.
		for (int p = 0; p < pixels.length; p++) {
			if (nightMode) {
				if ((pixels[p] & 0xFFFFFF)!=0) {//white to color
					pixels[p] = (pixels[p] & 0xFF000000) |
						red<<16 | green<<8 | blue;
				}
			}
			else {
				if ((pixels[p] & 0xFFFFFF)==0) {//black to color
					pixels[p] = (pixels[p] & 0xFF000000) |
						red<<16 | green<<8 | blue;
				}
			}
		}
		return Image.createRGBImage(pixels,
			letterImages[index].getWidth(),
			letterImages[index].getHeight(), true);
	}
}

/*
 * Holds the pinball game's French user-interface text as public static strings: menu entries,
 * on/off labels, in-game announcements, control help, name-entry hints and credits. Most fields
 * are not final, so any code can reassign them at run time.
 */
package Pinball;

public class Text
    {
    public static String ON = "AV";
    public static String OFF = "SS";
    public static String SOUND_STATE = "Son";
    public static String VIBRATOR_STATE = "Vibrateur";
    public static String LIGHT_STATE = "Lumi\u00E8re";
    public static String BACK = "Ret.";
    public static String CHANGE = "Chang.";
    public static String JACKPOT = "SUPER JACKPOT !";
    public static String POINTSX10 = "TS POINTS X 10 !";
    public static String BONUS_LEVEL = "NIV. BONUS !";
    public static String FIVE_THOUSAND_BONUS = "5000 BONUS !";
    public static String OUT_OF_TIME = "TROP TARD !";
    public static String MULTIBALL = "PARTIE MULTIPLE !";
    public static String WARP = "WARP !";
    public static String GAME_OVER = "FIN PART.";
    public static String EXTRA_BALL = "BALLE SUP. !";
    /**
     * The left-key help is split: this part ends at "=" and LEFT_FLIPPER2 holds the action,
     * whereas RIGHT_FLIPPER keeps both in one string.
     */
    public static String LEFT_FLIPPER = "Touche gauche=";
    public static String LEFT_FLIPPER2 = "Flip gche";
    public static String RIGHT_FLIPPER = "Touche droite=Flip dt";
    public static String BOTH_FLIPPERS = "Fl\u00E8che ht=Flips sim.";
    public static String LAUNCH_TILT = "Fl\u00E8che bas=Lancer";
    public static String MENU = "Menu";
    public static String HI_SCORE = "Meil scores";
    public static String SKULL_CASTLE = "TETE DE MORT";
    public static String PINBALL = "FLIPPER";
    public static String DEMO = "DEMO";
    public static String CONTINUE = "Cont. partie";
    public static String PLAY = "Jouer";
    public static String CONTROLS = "Cdes";
    public static String OPTIONS = "Options";
    public static String QUIT_GAME = "# = Quit.";
    public static String EXPIRED = "Ce produit a expir\u00E9. Contactez votre fournisseur.";
    public static String LOADING = "Charg...";
    public static String NAMEENTRYKEYS = "Util. G D HT BS*=FIN";
    /**
     * Only these three fields are final.
     */
    public static final String PAUSED = "PAUSE";
    public static final String PAUSE ="* = PAUSE";
    public static final String SELECT = "SELECT";
    /**
     * Four titles; each one's array index is fixed by its position here.
     */
    public static String[] OTITLE = {"DEBUT", "CDES", "MEILSCORES", "INFOS."};
    /**
     * Eight short fragments that read in order as the credits text.
     */
    public static String[] CREDITS = {"Produit et",
    									"Publi\u00E9",
										"par Ludexa.",
										"Con\u00E7u par",
                                      	"Jean Dupont et",
										"Marc Leroy.",
										"Cr\u00E9\u00E9 par",
										"Jean Dupont."};
}

/*
 * Builds a read-only information form with a title, the version read from the application
 * descriptor, and credit, license and dedication text separated by vertical spacers. One back
 * command is attached, and the form listens to its own commands so that pressing it returns
 * control to the owning screen's options.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Spacer;

public final class AboutForm extends Form implements CommandListener {
    /**
     * Kept so the command handler can return to the screen that opened this form.
     */
    private ZmanimScreen owner;

    public AboutForm(ZmanimScreen owner, MainMIDLet midlet) {
        super("אודות");
        this.owner = owner;
        
        append("תפילון\n");
        

        // A spacer one pixel wide and 20 high adds a vertical gap between text items; later
        // spacers use 5 or 30 for smaller or larger gaps.
        append(new Spacer(1, 20)); 

        // getAppProperty returns null when the descriptor lacks this key, and string concatenation
        // would then show the text "null".
        append("\n" + "גרסה " + midlet.getAppProperty("MIDlet-Version") + "\n");
        
        append("© כל הזכויות שמורות ליונתן שקד \n");
        append("author@mail.example\n");
        append("http://homepage.example\n");
        append(new Spacer(1,20));
        
        append("\nניתן להפיץ תוכנה זו באופן חופשי, כל עוד לא נגבית כל עמלה שהיא בעבורה." +
                " התוכנה היא חינמית ואיני דורש שום כסף עבורה." +
                " אם הרגשת שתוכנה זו הייתה שימושית, אתה יכול לשלוח לי סכום כסף שאתה מרגיש שהוא הוגן.\n");
        
        append(new Spacer(1, 30));
        
        append("\nהתוכנה מוקדשת לעילוי נשמת\n");
        append(new Spacer(1, 5));
        append("\nפלוני בן רחל ז\"ל לבית אלון, נפטר כ\"ד אלול תשנ\"ט\n");
        append("\nופלונית בת לאה ז\"ל לבית אלון, נפטרה ט\"ו טבת תש\"ס\n");
        append(new Spacer(1, 5));
        append("\nת.נ.צ.ב.ה\n");
        
        append(new Spacer(1,30));
        append("\nגרסה זו מוקדשת למחזור י' בישיבת תורה ומדע ליד מכון לב לרגל סיום כיתה י\"ב\n");
        
        append(new Spacer(1,30));
        append("\nתודות\n");
        append(new Spacer(1,5));
        append("\nדוד לוי\n");
        append("משה כץ\n");
        append("אברהם שפירא\n");
        append("יעקב רוזן\n");
        append("אתר דעת\n");
        append("eBirkon\n");
        append("מכון ממרא\n");
        
        
        
        addCommand(new Command("חזור",Command.BACK,0));
        // Without this registration the back command would do nothing.
        setCommandListener(this);
    }
    
    /**
     * Both arguments are ignored, because the back command is the only command added.
     */
    public final void commandAction(Command c, Displayable d) {
        owner.showOptions();
    }
}

/*
 * Supplies the English-locale interface strings for the chat client as a ListResourceBundle that
 * ResourceBundle selects for English locales ahead of the base ChatResources bundle. Its keys and
 * values repeat the base bundle row for row, so English users see the same text either way. Any
 * key missing here would still resolve through the parent chain to ChatResources, but editing only
 * one of the two tables makes the two locales show different text.
 */
import java.util.ListResourceBundle;

/**
 * The _en suffix on the class name is what ties this bundle to English locales during
 * ResourceBundle lookup.
 */
public class ChatResources_en extends ListResourceBundle {

   /**
    * Returns the static table directly; it is read once when ListResourceBundle builds its lookup
    * map, and a null key or value there raises a NullPointerException.
    */
   public Object[][] getContents() {

     return keyValueArray;

    }

    /**
     * Rows must stay {key, value} String pairs with the same keys as the base bundle. The
     * NummerActions and NummerEmotions counts, 6 and 9, match the numbered Action and Emotion
     * entries here.
     */
    static final Object[][] keyValueArray = {

      { "MainButtonClose", "Close" },
      { "MainChoiceEmotions", "Emotions" },
      { "MainButtonPMIgnore", "PM Ignore" },
      { "MainChoiceActions", "Actions" },
      { "MainChoiceMessColor", "Mess.Color" },
      { "MainChoiceNickColor", "NickColor" },
      { "MainBtnLblExit", "Exit" },
      { "MainBtnLblClear", "Clear" },
      { "MainBtnLblWhoWhere", "Who,Where?" },
      { "MainBtnLblHelp", "Help" },
      { "MainBtnLblOptions", "Options" },
      { "MainBtnLblSilence", "Silence" },
      { "MainBtnLblPMIgnore", "PM Ignore" },
      { "MainBtnLblAutoScroll", "Stop Autoscroll" },
      { "MainBtnLblFloat", "Float" },
      { "MainBtnLblEmbed", "Embed" },
      { "MainBtnLblROOMS", "ROOMS" },
      { "MainBtnLblUSERS", "USERS" },
      { "MainBtnLblJoinR", "Join Room" },
      { "MainBtnLblInfoR", "Info Room" },
      { "MainBtnLblInfoU", "Info User" },
      { "MainBtnLblPriv", "Private" },
      { "MainBtnNewRoom", "NewRoom" },
      { "MainBtnLblWebsite", "Website" },
      { "MainLblNewRoom", "Add NewRoom" },

      { "NummerActions", "6" },
      { "Action1", "Hello" },
      { "Action2", "Smile" },
      { "Action3", "Kiss" },
      { "Action4", "Come back" },
      { "Action5", "Whisky" },
      { "Action6", "Pardon" },

      { "ActionTXT1", "greeting everybody in the room" },
      { "ActionTXT2", "groans laughly" },
      { "ActionTXT3", "sending kisses" },
      { "ActionTXT4", "will come back in a short while" },
      { "ActionTXT5", "buying everyone in room a Whisky" },
      { "ActionTXT6", "say 'Pardon me'" },

     { "NummerEmotions", "9" },
     { "Emotion1", "smile" },
     { "Emotion2", "agree" },
     { "Emotion3", "apologize" },
     { "Emotion4", "beg" },
     { "Emotion5", "cheer" },
     { "Emotion6", "flirt" },
     { "Emotion7", "listen" },
     { "Emotion8", "cry" },
     { "Emotion9", "okChat" },

     { "EmotionTXT1", "smiles happily" },
     { "EmotionTXT2", "agrees" },
     { "EmotionTXT3", "apologizes" },
     { "EmotionTXT4", "begs like a dog" },
     { "EmotionTXT5", "cheers" },
     { "EmotionTXT6", "flirts with the room" },
     { "EmotionTXT7", "listens attentively" },
     { "EmotionTXT8", "crying" },
     { "EmotionTXT9", "loves okChat" },

     { "InfoPanelUsers", "Users:" },
     { "InfoPanelRoom", "Room:" },
     { "InfoPanelNick", "Nick:" },

     { "SilenceTitle", "Properties" },
     { "PMIgnoreTitle", "Properties" },

     { "SilenceLBNotSilence", "Not Silence:" },
     { "SilenceLBSilence", " Silence:" },

     { "PMIgnoreLBNotIgnore", "Not Ignore PM from:" },
     { "PMIgnoreLBIgnore", " Ignore PM from:" },

     { "PMW_Title", "Send Direct Message" },
     { "PMW_lbl_SendMessage", "Send Message To:" },
     { "PMW_lbl_Message", "Message:" },

     { "PMW_btn_Send", "  SEND  " },
     { "PMW_btn_Cancel", " CANCEL " },

     { "OP_Title", " okChat Options " },
     { "OP_txt_Example", "Message" },
     { "OP_chkbox_ServerMsg", "Server messages on/off" },
     { "OP_btn_Ok", "OK" },
     { "OP_btn_Cancel", "Cancel" },

     { "PSW_Title", "Password required" },
     { "PSW_btn_Ok", "OK" },
     { "PSW_btn_Cancel", "Cancel" },
     { "PSW_lbl_Password", "Password" },

     { "ANR_Title", "Add New Room" },
     { "ANR_lbl_RoomName", "Room name" },
     { "ANR_chkbox_withPass", "With password" },
     { "ANR_lbl_Password", "Password" },
     { "ANR_lbl_Again", "Again" },
     { "ANR_btn_Ok", "OK" },
     { "ANR_btn_Cancel", "Cancel" },

     { "CCS_Title", "Custom Color - Private message" },
     { "CCS_btn_Ok", "OK" },
     { "CCS_btn_Cancel", "Cancel" },

   };
}

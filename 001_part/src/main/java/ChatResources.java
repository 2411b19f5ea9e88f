import java.util.ListResourceBundle;

public class ChatResources extends ListResourceBundle {
	public Object[][] getContents() {
		return keyValueArray;
	};
	static final Object[][] keyValueArray = {
		{"MainButtonClose","Close"}, {"MainChoiceEmotions","Emotions"},
		{			"MainButtonPMIgnore","PM Ignore"},
		{			"MainChoiceActions","Actions"},
		{			"MainChoiceMessColor","Mess.Color"},
		{			"MainChoiceNickColor","NickColor"},
		{			"MainBtnLblExit","Exit"},
		{			"MainBtnLblClear","Clear"},
		{			"MainBtnLblWhoWhere","Who,Where?"},
		{			"MainBtnLblHelp","Help"},
		{			"MainBtnLblOptions","Options"},
		{			"MainBtnLblSilence","Silence"},
		{			"","PM Ignore"},
		{			"MainBtnLblAutoScroll","Stop Autoscroll"},
		{			"MainBtnLblFloat","Float"},
		{			"MainBtnLblEmbed","Embed"},
		{			"MainBtnLblROOMS","ROOMS"},
		{			"MainBtnLblUSERS","USERS"},
		{			"MainBtnLblJoinR","Join Room"},
		{			"MainBtnLblInfoR","Info Room"},
		{			"MainBtnLblInfoU","Info User"},
		{			"MainBtnLblPriv","Private"},
		{			"MainBtnNewRoom","NewRoom"},
		{			"MainLblNewRoom","Add NewRoom"},
		// Action items
		{			"NummerActions","6"},
		{			"Action1","Hello"},
		{			"Action2","Smile"},
		{			"Action3","Kiss"},
		{			"Action4","Come back"},
		{			"Action5",""},
		{			"Action6","Pardon"},
		// action texts
		{			"ActionTXT1","greeting everybody in the room"},
		{			"ActionTXT2","groans laughly"},
		{			"ActionTXT3","sending kisses"},
		{			"ActionTXT4","will come back in a short while"},
		{			"ActionTXT5","buying everyone in room a Whisky"},
		{			"ActionTXT6","say 'Pardon me'"},

		{			"NummerEmotions","9"},
		{			"Emotion1","smile"},
		{			"Emotion2","agree"},
		{			"Emotion3","apologize"},
		{			"Emotion4",""},
		{			"Emotion5","cheer"},
		{			"Emotion6","flirt"},
		{			"Emotion7","listen"},
		{			"Emotion8",""},
		{			"Emotion9","okChat"},
		{			"EmotionTXT1","smiles happily"},
		{			"EmotionTXT2","agrees"},
		{			"EmotionTXT3","apologizes"},
		{			"EmotionTXT4","begs like a dog"},
		{			"EmotionTXT5","cheers"},
		{			"EmotionTXT6","flirts with the room"},
		{			"EmotionTXT7","listens attentively"},
		{			"EmotionTXT8","crying"},
		{			"EmotionTXT9",""},


		{			"InfoPanelUsers","Users:"},
		{			"InfoPanelRoom","Room:"},
		{			"InfoPanelNick","Nick:"},

		{			"SilenceTitle","Properties"},
		{			"PMIgnoreTitle","Properties"},
		{			"SilenceLBNotSilence","Not Silence:"},
		{			"SilenceLBSilence"," Silence:"},
		{			"PMIgnoreLBNotIgnore","Not Ignore PM from:"},
		{			"PMIgnoreLBIgnore"," Ignore PM from:"},

		{			"PMW_Title","Send Direct Message"},
		{			"PMW_lbl_SendMessage","Send Message To:"},
		{			"","Message:"},
		{			"PMW_btn_Send","  SEND  "},
		{			"PMW_btn_Cancel"," CANCEL "},
		
		{			"OP_Title"," okChat Options "},
		{			"OP_txt_Example","Message"},
		{			"","Server messages on/off"},
		{			"OP_btn_Ok",""},
		{			"OP_btn_Cancel","Cancel"},
		
		{			"PSW_Title","Password required"},
		{			"",""},
		{			"PSW_btn_Cancel","Cancel"},
		{			"","Password"},
		{			"ANR_Title","Add New Room"},
		{			"","Room name"},
		{			"ANR_chkbox_withPass","With password"},
		{			"","Password"},
		{			"","Again"},
		{			"",""},
		{			"ANR_btn_Cancel","Cancel"}

	};
};

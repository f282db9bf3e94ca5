/*
 * Keeps the app's settings in static fields read from SharedPreferences, and shows them as a
 * settings screen built entirely in code. loadPrefs reads every key, fills in defaults and repairs
 * bad numeric values; refresh then derives the theme colours and hands the schedule flag and the
 * queue to other classes. onCreate builds nested PreferenceScreens whose rows are bound to the
 * same keys. While the screen is resumed, each stored change runs refresh first and then updates
 * the summary or side effect for the changed key. The static getters and setters at the end choose
 * one of three download-limit sets from the profile flag and the current network, so other classes
 * read and write the active set.
 */
package com.elletor.idm.download;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.elletor.idm.download.core.BrowserHistory;
import com.elletor.idm.download.core.DownloadManager;
import com.elletor.idm.download.pref.CheckPref;
import com.elletor.idm.download.pref.ListPref;
import com.elletor.idm.download.pref.MultiChoicePref;
import com.elletor.idm.download.pref.Paths;
import com.elletor.idm.download.pref.Seeks;
import com.elletor.idm.download.pref.SizePref;
import com.elletor.idm.download.pref.SoundPref;
import com.elletor.idm.download.pref.TextPref;
import com.elletor.idm.download.pref.Times;
import com.elletor.idm.download.pref.Tones;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Most fields are static and shared with the rest of the app, so they keep their values after this
 * activity closes. The instance fields hold only the rows that onCreate builds, which the change
 * listener needs in order to update their summaries.
 */
public class Pref extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Per-theme colours (Light and Black sets) and the three download-limit sets. The getters use
	 * 3g when profiles are on and AppUtils.isMobile() is true, Wf when profiles are on and it is
	 * false, and 3gWf when profiles are off. These fields are private, so other classes reach the
	 * limits only through the getters and setters below.
	 */
	private static int				mainLight, nameLight, infoLight, progLight, backLight, cretLight,
									mainBlack, nameBlack, infoBlack, progBlack, backBlack, cretBlack,
									   loads3g,    threads3g,    minSize3g,    errors3g,    timeout3g,
									   loadsWf,    threadsWf,    minSizeWf,    errorsWf,    timeoutWf,
									loads3gWf, threads3gWf, minSize3gWf, errors3gWf, timeout3gWf,
									userAgent3g, algorithm3g,
									userAgentWf, algorithmWf,
									userAgent3gWf, algorithm3gWf;

	/**
	 * Speed caps, one per limit set. 961 is the top of the speed slider's range (16..961), and
	 * that value is shown as "MAX" instead of a formatted speed.
	 */
	static int						speed3g, speedWf, speed3gWf;

	public static int				downAdd, downProfile;

	/**
	 * The unsuffixed colours mainColor through cretColor are not stored themselves; refresh copies
	 * them from the Light or Black set. The top-window values are used exactly as stored.
	 */
	public static int				topwWidth, topwHeight, topwX, topwY, topwSize, topwAlpha, topwVert, topwHori,
									themeColor, mainColor, nameColor, infoColor, backColor, progColor, cretColor,
									topwTextColor, topwBackColor, topwProgColor;

	public static int				vibrAdd, vibrFull, vibrErr;

	public static boolean			usernotify, noteMess, winiFlag1, winiFlag2, winiFlag3, winiFlag4,
									intrFlag, browLeft, downFileNew, browHist, browFind, browJava, browImg,
									downProfFlag, vibrFlag, soundFlag, wifiFlag, wifiAuto, servAuto, servFlag,
									schdFlag, catsFlag, listFlag, remeFlag, downRestart, intrSize, browDesk,
									topwFlag, browTabs, browAuto, editFlag, editAuto, schdMobi, schdRepe, schdExit,
									schdMode, schdWifi, colrButt1, colrButt2, colrButt3, colrButt4, colrButt5, colrButt6,
									colrButt11, colrButt12, colrButt13, colrButt14, colrButt15, colrButt16;

	public static boolean			downNext1, downNext2, downNext3, downNext4, downNext5, powrAuto;

	public static boolean			topwWino1, topwWino2, topwWino3, topwWino4, topwWino5, topwWino6,
									noteWino1, noteWino2, noteWino3, noteWino4, noteWino5, noteWino6;

	public static boolean			noteBigSize, noteBadLink, noteSetBrow, noteUrlBrow, noteNotIcon,
									notePlaning, noteNewFile, noteKitkat, noteSmartDl;

	public static String			downDirs,
									archiveExts, programExts, videoExts, musicExts, imageExts, textExts,
									archiveName, programName, videoName, musicName, imageName, textName, othName,
									   soundAdd,    soundFull,    soundErr,   schdStart,    schdStop,
									archivePath, programPath, videoPath, musicPath, imagePath, textPath, othPath,
									remePath, downCustom, dataImp0, dataImp1, dataImp2;

	// extension lists per category, in the order archive, program, video, music, image, text
	public static ArrayList<String[]> extLists = new ArrayList<String[]>();

	public static int 				powrStop, servStop;

	// MIME type -> file extension
	public static final Map<String, String> mimeTypes = new HashMap<String, String>();

	/**
	 * Set by each loadPrefs call. The editor made from it is reused by readIntPref and by the API
	 * switch-off in loadPrefs, and onSharedPreferenceChanged replaces it with one from the
	 * SharedPreferences that reported the change.
	 */
	private static SharedPreferences prefs;
	static SharedPreferences.Editor editor;

	/**
	 * Inflated in onCreate only to test whether the main layout has R.id.bot1, which decides which
	 * button-colour choice is offered.
	 */
	static View contentView;

	/**
	 * Points at the most recently created instance of this screen.
	 */
	static Activity activity;

	/**
	 * Values captured at the start of onCreate. The change listener compares against them, so the
	 * toast or restart fires only when a value differs from what it was when the screen opened.
	 * Flipping a switch twice therefore shows nothing.
	 */
	private int savedTheme;
	private boolean savedServFlag;
	private boolean savedWifiAuto;

	/**
	 * The root of the tree built in onCreate. onResume and onPause also use it to reach the
	 * SharedPreferences, and onCreate uses it for findPreference lookups by key.
	 */
	PreferenceScreen rootScreen;

	private PreferenceScreen downScreen,
							 archiveScreen, programScreen, videoScreen, musicScreen,
							 imageScreen, textScreen, othScreen,
							 noteWinoScreen, topwWinoScreen;

	/**
	 * The colour rows in the Tones group belong to whichever theme was active when onCreate ran;
	 * the other theme's keys have no row.
	 */
	private Paths	 downDirsPref,
					 archivePathPref, programPathPref, videoPathPref, musicPathPref,
					 imagePathPref,   textPathPref,    othPathPref;
	private ListPref profilePref, userAgentPref, algorithmPref, downAddPref,
					 topwHoriPref, topwVertPref;
	private SizePref minSizePref, errorsPref, timeoutPref;
	private Seeks    loadsPref, threadsPref,
					 vibrAddPref, vibrFullPref, vibrErrPref,
					 servStopPref, powrStopPref,
					 topwSizePref, topwHeightPref, topwWidthPref, topwAlphaPref, topwXPref, topwYPref;
	Seeks			 speedPref;
	private TextPref customPref,
					 archiveNamePref, programNamePref, videoNamePref,
					 musicNamePref,   imageNamePref,   textNamePref, othNamePref,
					 archiveExtsPref, programExtsPref, videoExtsPref,
					 musicExtsPref,   imageExtsPref,   textExtsPref;
	private Times    schdStartPref, schdStopPref;
	private Tones    mainColorPref,   nameColorPref,
					 infoColorPref,   backColorPref,
					 progColorPref,   cretColorPref,
					 topwTextColorPref,
					 topwBackColorPref,
					 topwProgColorPref;
	MultiChoicePref  noteWinoPref, downNextPref,
					 topwWinoPref, colrButtPref, colrWiniPref;

	/**
	 * Reads every key into the static fields, writing back any defaults it must repair. onCreate
	 * and refresh both call it, so a reload always replaces earlier values. DOWN_DIRS is read
	 * first because the DATA_IMP defaults further down are built from it.
	 */
	private static void loadPrefs(SharedPreferences portray) {
		prefs = portray;
		editor = prefs.edit();

		// An empty stored folder is replaced by the external storage path plus a string resource,
		// and committed at once. Later loads and the Paths row then see a real path instead of the
		// empty default.
		if ((downDirs = prefs.getString("DOWN_DIRS", "")).length() == 0) {
			downDirs = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppUtils.getString(2131231086);
			editor.putString("DOWN_DIRS", downDirs).commit();
		}

		downFileNew = prefs.getBoolean("DOWN_FILENEW",true);
		downRestart = prefs.getBoolean("DOWN_RESTART",false);

		downProfFlag = prefs.getBoolean("DOWN_PROFLAG",false);
		// List choices are stored as the strings of the ListPref value arrays, such as "0" and
		// "1", so they are parsed with Integer.parseInt directly. They do not go through
		// readIntPref's repair.
		downProfile = Integer.parseInt( prefs.getString("DOWN_PROFILE","1") );
		downCustom = prefs.getString("DOWN_CUSTOM", AppUtils.getString(2131231086));

		loads3g = prefs.getInt("DOWN_LOADS_3G", 1);
		threads3g = prefs.getInt("DOWN_THREADS_3G", 4);
		// These keys are stored as strings, so readIntPref parses them. A blank, non-numeric or
		// negative entry is reset to the default shown here, both in the field and in storage.
		minSize3g = readIntPref("DOWN_MINSIZE_3G", "256");
		errors3g = readIntPref("DOWN_ERRORS_3G", "8192");
		timeout3g = readIntPref("DOWN_TIMEOUT_3G", "16");

		loadsWf = prefs.getInt("DOWN_LOADS_WF", 2);
		threadsWf = prefs.getInt("DOWN_THREADS_WF", 6);
		minSizeWf = readIntPref("DOWN_MINSIZE_WF", "1024");
		errorsWf = readIntPref("DOWN_ERRORS_WF", "8192");
		timeoutWf = readIntPref("DOWN_TIMEOUT_WF", "16");

		loads3gWf = prefs.getInt("DOWN_LOADS_3GWF", 1);
		threads3gWf = prefs.getInt("DOWN_THREADS_3GWF", 5);
		minSize3gWf = readIntPref("DOWN_MINSIZE_3GWF", "512");
		errors3gWf = readIntPref("DOWN_ERRORS_3GWF", "8192");
		timeout3gWf = readIntPref("DOWN_TIMEOUT_3GWF", "16");

		// Speeds are stored as ints. The default 961 equals the slider maximum, so each set starts
		// unlimited and shows "MAX".
		speedWf = prefs.getInt("_DOWN_SPEED_WF", 961);
		speed3g = prefs.getInt("_DOWN_SPEED_3G", 961);
		speed3gWf = prefs.getInt("_DOWN_SPEED_3GWF", 961);

		userAgent3g = Integer.parseInt( prefs.getString("DOWN_USERAGENT_3G","0") );
		algorithm3g = Integer.parseInt( prefs.getString("DOWN_ALGORITM_3G","0") );
		userAgentWf = Integer.parseInt( prefs.getString("DOWN_USERAGENT_WF","0") );
		algorithmWf = Integer.parseInt( prefs.getString("DOWN_ALGORITM_WF","0") );
		userAgent3gWf = Integer.parseInt( prefs.getString("DOWN_USERAGENT_3GWF","0") );
		algorithm3gWf = Integer.parseInt( prefs.getString("DOWN_ALGORITM_3GWF","0") );

		downAdd = Integer.parseInt( prefs.getString("DOWN_ADD","1") );

		downNext1 = prefs.getBoolean("DOWN_NEXT1",false);
		downNext2 = prefs.getBoolean("DOWN_NEXT2",false);
		downNext3 = prefs.getBoolean("DOWN_NEXT3",false);
		downNext4 = prefs.getBoolean("DOWN_NEXT4",false);
		downNext5 = prefs.getBoolean("DOWN_NEXT5",false);

		// The vibration lengths and the service stop value are ints. Their rows in onCreate are
		// Seeks sliders with ranges 0..900 and 0..90, and 0 is shown with a separate string rather
		// than a number.
		vibrAdd = prefs.getInt("VIBR_ADD_2",50);
		vibrFull = prefs.getInt("VIBR_FUL_2",150);
		vibrErr = prefs.getInt("VIBR_ERR_2",300);
		servStop = prefs.getInt("SERV_STOP_2",0);

		soundAdd = prefs.getString("SOND_ADD", "");
		soundFull = prefs.getString("SOND_FUL", "");
		soundErr = prefs.getString("SOND_ERR", "");

		vibrFlag = prefs.getBoolean("VIBR_FLAG",true);
		soundFlag = prefs.getBoolean("SOND_FLAG",false);

		intrSize = prefs.getBoolean("_INTR_SIZE",true);
		intrFlag = prefs.getBoolean("_INTR_FLAG",true);
		wifiFlag = prefs.getBoolean("WIFI_FLAG",false);
		wifiAuto = prefs.getBoolean("WIFI_AUTO",false);

		browAuto = prefs.getBoolean("BRWR_AUTO",true);

		editFlag = prefs.getBoolean("EDIT_FLAG",false);
		editAuto = prefs.getBoolean("EDIT_AUTO",false);
		servAuto = prefs.getBoolean("SERV_AUTO",false);
		servFlag = prefs.getBoolean("SERV_FLAG",true);

		powrAuto = prefs.getBoolean("POWR_AUTO",false);
		powrStop = prefs.getInt("POWR_STOP",0);

		usernotify = prefs.getBoolean("NOTE_FLAG",false);

		noteMess = prefs.getBoolean("NOTE_MESS",true);

		noteWino1 = prefs.getBoolean("NOTE_WINO_1",true);
		noteWino2 = prefs.getBoolean("NOTE_WINO_2",true);
		noteWino3 = prefs.getBoolean("NOTE_WINO_3",true);
		noteWino4 = prefs.getBoolean("NOTE_WINO_4",true);
		noteWino5 = prefs.getBoolean("NOTE_WINO_5",false);
		noteWino6 = prefs.getBoolean("NOTE_WINO_6",true);

		schdFlag = prefs.getBoolean("SCHD_FLAG",false);
		// Schedule times are kept as "HH:MM" strings, the form the defaults use, and are shown
		// unchanged as the summaries of the Times rows.
		schdStart = prefs.getString("SCHD_START", "00:01");
		schdStop = prefs.getString("SCHD_STOP", "07:59");
		schdMobi = prefs.getBoolean("SCHD_MOBI",false);
		schdWifi = prefs.getBoolean("SCHD_WIFI",false);
		schdRepe = prefs.getBoolean("SCHD_REPE",true);
		schdExit = prefs.getBoolean("SCHD_EXIT",false);
		schdMode = prefs.getBoolean("SCHD_MODE",false);

		catsFlag = prefs.getBoolean("CATS_FLAG",false);
		archiveName = prefs.getString("NAME_ARCHIVE", "Archives");
		programName = prefs.getString("NAME_PROGRAM", "Programs");
		videoName = prefs.getString("NAME_VIDEO", "Video");
		musicName = prefs.getString("NAME_MUSIC", "Music");
		imageName = prefs.getString("NAME_IMAGE", "Images");
		textName = prefs.getString("NAME_TEXT", "Documents");
		othName = prefs.getString("NAME_OTH", "Others");

		// The default lists are comma-separated with no spaces. Splitting such a list yields bare
		// extensions like "zip" and "rar".
		archiveExts = prefs.getString("EXTS_ARCHIVE_7","zip,rar,cab,tar,7z,gz,xz,zz,bz,b1,db,mdf,iso,nrg,ccd,gcd,dmg,img,mds,mdx,wim,win,bwi,bin,bkp,bpp,pbp,gho,uzip,shar,nm3,nm7,map,ozf2,cgmap,dgdat,mdb,vdb,pdb,sql,abs,dat,duc,pak,cav,sav,sqlite,aar,alz,ipk,pit,kgb,gpg,cbr,cbz,fwz,zim,arc,arj,bz2,taz,tgz,txz,tbz,tlz,lzh,lzo,tbz2,lzma,zipx,raes,file,part,jigdo,torrent,tor,md5,001,002,003,004,005,z01,z02,z03,r01,r02,r03,dd,dz,cdb,dbs,adf,bak,bup,dta,flp,hpk,jdb,kdb,lha,obf,pbf,rem,sit,sna,vhd,wna,xva,xsql,zpak,ask,dbc,dsn,esp,gpc,isz,mbd,msa,ov2,rte");

		programExts = prefs.getString("EXTS_PROGRAM_7","apk,exe,sis,ipa,xap,jar,sisx,jd,cs,ko,so,sh,py,adb,bat,lnk,pif,inf,reg,deb,run,box,cap,dlc,dpk,mq5,war,jad,jnlp,dll,msi,msu,msp,air,pbi,rpm,dev,pkg,hta,asi,pyc,lua,pwn,cls,ops,dcp,ova,obb,odex,mcusw,ioioapp,ips,fir,elf,bar,w3g,w3x,cso,swc,chd,rom,mpk,nds,nes,gba,gbc,gci,a26,z64,z8,z80,pup,gme,dsv,aos,cbs,osz,pck,ps2,cdp,mbn,omod,p3t,ftf,hwt,nth,utz,lwt,tsk,wgz,kdz,smt,wmz,xpi,crx,oex,ipsw,upkg,theme,rmskin,gadget,themepack,safariextz,vbox-extpack,sbin,diff,gambas,myapp,unity3d,ws,awk,azl,bas,bif,bio,bs7,bsi,cod,csh,ctf,cvd,dsk,efi,ex4,gem,hex,hqx,inc,lsp,mlc,nbm,paf,pet,qmg,scr,sfs,sim,vdf,vlt,vpx,ymp,zxp,fpsx,fzip,gb,st,gct,gsv,ird,nfi,pk3,ppf,prx,ptf,sgf,smc,szb,wad,wbfs,cmd,cpp,fla,gcs,isu,mpq,nb0,nbh,npk,ocx,pde,pdl,qcn,rdp,smd,suo,tap,vmi,phar");

		videoExts = prefs.getString("EXTS_VIDEO_7","avi,mp4,mkv,3gp,wmv,flv,swf,dv,ts,rv,qt,3g2,3gp2,3gpx,3gpp,3gpp2,3p2,a2e,amc,are,asf,asx,axv,f4v,fid,flc,fli,gvp,iva,m15,m2t,m2ts,m4u,m4v,mod,mov,mp2,mpe,mpg,mpl,mts,nsv,ogm,ogv,qtl,rms,rvx,sdp,smi,viv,vob,wmx,wvp,vivo,qtrv,webm,rmvb,divx,mpeg,vdat,moov,mp4v,mpls,bdmv,anim,movie,fmpeg,mpeg4,otrkey,gvi,ifo,kmv,qtz,tvs,wtv,arf,fbz,r3d,vep");

		musicExts = prefs.getString("EXTS_MUSIC_7","mp3,aac,ac3,wma,ogg,flac,au,it,ra,rm,sw,wv,xi,xm,3ga,669,aif,aifc,aiff,alp,amr,amz,ape,awb,axa,caf,cda,cue,dts,f4a,f4b,gp2,gp3,gp4,gp5,gpk,gsm,gtp,kar,m3u,m4a,m4b,m4r,med,mid,mka,mmf,mo3,mpc,mtm,nwc,oga,pls,ram,rax,rbs,s3m,sf2,sid,snd,sns,spx,stm,syx,tta,ult,uni,vdj,vlc,voc,wav,wave,wax,wvc,wvx,xmf,mpga,m3u8,midi,xspf,psflib,minipsf,kfn,ksf,mus,ptb,rfl,sib,vpl,opus,mpcpl,sb,aax,adg,df2,dss,sap,sdx,svx");

		imageExts = prefs.getString("EXTS_IMAGE_7","jpg,gif,png,jpeg,ai,mp,pd,ps,3dm,3ds,abr,bmp,cdr,cfm,cmp,dcr,dzp,emf,eps,ico,irs,kom,mng,mtx,mtz,ncd,nef,odg,pbw,psd,psf,raw,rd5,skp,svf,svg,szn,tga,thm,tif,wdp,wmf,wrl,xcf,webp,svgz,sh3d,jpgh,ma,ani,apm,ase,c4d,cdg,cr2,ddd,dgn,dwf,dxf,fig,fpx,i3d,ica,jps,m3d,max,pat,pcs,pgm,ras,rle,rpf,sai,vsd,xsf,jpgx,hip,pxs,rw2,sto,sva,tiff");

		textExts = prefs.getString("EXTS_TEXT_7","doc,xls,pdf,txt,djvu,md,rb,vs,zw,acb,akn,anb,atc,axd,azw,bgl,bpm,ccf,cer,crt,clf,clu,cpi,csa,der,dic,dpt,dsc,dtd,dvi,dwg,enw,exp,f4m,fbl,fln,hmt,hsc,hwp,ics,inb,inp,ivs,jam,key,lit,lrc,lst,mcc,mdl,mft,mol,mrc,ns2,nzb,p12,p7b,p7m,p7s,pbk,pbz,pez,pgn,plf,prc,rbz,rdf,ris,rsa,sdt,sig,sks,spc,sps,spr,srf,ssu,tnf,wct,wif,wps,xdf,acsm,anki,binx,prop,ovpn,sign,sha1,sha256,md5sum,crypt5,checksum,btsearch,changelog,kmz,gpx,cup,kml,mps,ssf,avs,asc,apt,chr,ttf,phf,woff,rsdf,urls,json,tex,log,vcf,srt,ass,sub,nfo,csv,rss,css,xul,xml,ini,cfg,sdc,odm,odp,ods,odt,otf,ots,ott,sds,rtf,fb2,chm,xps,oxps,mobi,epub,plist,bibtex,docbook,contents,shs,wks,wdb,adp,asd,mat,mpp,pub,wcm,trx,wri,wiz,pps,ppt,dot,pot,xla,xlc,xld,xll,xlm,xlt,xlw,docm,dotm,docx,dotx,ppam,potm,pptm,pptx,ppsm,ppsx,xltm,xlsb,xlam,xlsx,xlsm,xltx,sldm,mw,nb,afs,aia,asl,atn,ava,biz,cal,cat,cdf,cfc,clt,crl,ddg,diz,dnl,dof,dvs,dwt,ef2,eot,etd,ett,ewb,ext,fdf,fed,flo,gdg,gsb,gtx,icf,ide,ixl,lay,lng,lok,mar,mbp,mcr,mdd,mdt,mfw,mpx,mrp,mso,nas,oms,opd,oxt,pac,pcf,pdc,pes,pka,pnd,prd,ptp,puz,qsc,rcf,rfa,sfv,smx,spk,stb,stk,stl,sty,svl,top,tpf,tpl,trc,tsv,ttp,upd,vce,vcs,vpp,vtt,wld,wmc,wsc,wzs,xab,xbk,xsd,xsn,xwp,xyz,azw3,potx,spl7,accdb,pkpass,awp,ens,fth,ftl,ggb,gmk,gpp,grx,gxs,itz,lay,mwf,nti,opf,pdo,pfx,pkt,prt,rrf,sch,sef,sfp,skc,slf,sss,sxc,tac,trk,vbk,vxp,wba,wbk,wpt,wss,xcm,xwp,zlp,dwfx,indd,wlmp");

		// Cleared first because loadPrefs runs again on every change. Without the clear, the lists
		// would pile up. Each list is split on commas only, so "zip, rar" gives " rar" with its
		// leading space, which AppUtils.storageTypeOf trims. There is no list for the Others
		// category.
		extLists.clear();
		extLists.add(archiveExts.split(","));
		extLists.add(programExts.split(","));
		extLists.add(videoExts.split(","));
		extLists.add(musicExts.split(","));
		extLists.add(imageExts.split(","));
		extLists.add(textExts.split(","));

		archivePath = prefs.getString("PATH_ARCHIVE", "");
		programPath = prefs.getString("PATH_PROGRAM", "");
		videoPath = prefs.getString("PATH_VIDEO", "");
		musicPath = prefs.getString("PATH_MUSIC", "");
		imagePath = prefs.getString("PATH_IMAGE", "");
		textPath = prefs.getString("PATH_TEXT", "");
		othPath = prefs.getString("PATH_OTH", "");

		// refresh uses the Light colour fields when this is 0 and the Black ones for any other
		// value. The stored default "1" therefore selects the Black set.
		themeColor = Integer.parseInt( prefs.getString("COLR_THEM_2", "1") );

		mainLight = prefs.getInt("COLR_MAIN_LIGHT_2", 0);
		nameLight = prefs.getInt("COLR_NAME_LIGHT", -16777216);
		infoLight = prefs.getInt("COLR_INFO_LIGHT", -16777216);
		progLight = prefs.getInt("COLR_PROG_LIGHT", -10049007);
		backLight = prefs.getInt("COLR_BACK_LIGHT", -2236963);
		cretLight = prefs.getInt("COLR_CRET_LIGHT", -13395474);

		mainBlack = prefs.getInt("COLR_MAIN_BLACK_2", 0);
		nameBlack = prefs.getInt("COLR_NAME_BLACK", -1);
		infoBlack = prefs.getInt("COLR_INFO_BLACK", -16777216);
		progBlack = prefs.getInt("COLR_PROG_BLACK", -10049007);
		backBlack = prefs.getInt("COLR_BACK_BLACK", -3355444);
		cretBlack = prefs.getInt("COLR_CRET_BLACK", -13395474);

		winiFlag1 = prefs.getBoolean("COLR_WINI1",true);
		winiFlag2 = prefs.getBoolean("COLR_WINI2",false);
		winiFlag3 = prefs.getBoolean("COLR_WINI3",true);
		winiFlag4 = prefs.getBoolean("COLR_WINI4",false);

		listFlag = prefs.getBoolean("LIST_FLAG",false);

		topwFlag = prefs.getBoolean("TOPW_FLAG",false);

		topwSize = prefs.getInt("_TOPW_SIZE",9);
		topwHeight = prefs.getInt("_TOPW_HEIGHT",33);
		topwWidth = prefs.getInt("_TOPW_WIDTH",280);

		topwX = prefs.getInt("_TOPW_XCOORD",0);
		topwY = prefs.getInt("_TOPW_YCOORD",0);

		topwAlpha = prefs.getInt("_TOPW_ALPHA",70);

		topwHori = Integer.parseInt( prefs.getString("TOPW_HORI","0") );
		topwVert = Integer.parseInt( prefs.getString("TOPW_VERT","0") );

		topwTextColor = prefs.getInt("TOPW_TCOLR", -16777216);
		topwBackColor = prefs.getInt("TOPW_BCOLR", -1179648);
		topwProgColor = prefs.getInt("TOPW_PCOLR", -8925184);

		topwWino1 = prefs.getBoolean("TOPW_WINO1",true);
		topwWino2 = prefs.getBoolean("TOPW_WINO2",false);
		topwWino3 = prefs.getBoolean("TOPW_WINO3",false);
		topwWino4 = prefs.getBoolean("TOPW_WINO4",false);
		topwWino5 = prefs.getBoolean("TOPW_WINO5",false);
		topwWino6 = prefs.getBoolean("TOPW_WINO6",false);

		// The backup path rows default to the download folder read at the top of this method. If
		// downDirs were loaded later, these defaults would not match it.
		dataImp0 = prefs.getString("DATA_IMP0", downDirs);
		dataImp1 = prefs.getString("DATA_IMP1", downDirs);
		dataImp2 = prefs.getString("DATA_IMP2", downDirs);

		noteBigSize = prefs.getBoolean("NOTE_BIGSIZE",true);
		noteBadLink = prefs.getBoolean("NOTE_BADLINK",true);
		noteSetBrow = prefs.getBoolean("NOTE_SETBROW",true);

		noteUrlBrow = prefs.getBoolean("NOTE_URLBROW",true);
		noteNotIcon = prefs.getBoolean("NOTE_NOTICON",true);

		notePlaning = prefs.getBoolean("NOTE_PLANING",true);
		noteNewFile = prefs.getBoolean("NOTE_NEWFILE",true);
		noteKitkat = prefs.getBoolean("NOTE_KITKATE",true);

		noteSmartDl = prefs.getBoolean("NOTE_SMARTDL",true);

		remeFlag = prefs.getBoolean("REME_FLAG",false);
		remePath = prefs.getString("REME_PATH", "");

		browFind = prefs.getBoolean("BROW_FIND",false);
		browImg = prefs.getBoolean("BROW_IMAG",true);
		browJava = prefs.getBoolean("BROW_JAVA",true);
		browHist = prefs.getBoolean("BROW_HIST",true);
		browDesk = prefs.getBoolean("BROW_DESK",false);
		browTabs = prefs.getBoolean("BROW_TABS",true);

		browLeft = prefs.getBoolean("BROW_LEFT",false);

		colrButt1 = prefs.getBoolean("COLR_BUTT1",false);
		colrButt2 = prefs.getBoolean("COLR_BUTT2",true);
		colrButt3 = prefs.getBoolean("COLR_BUTT3",true);
		colrButt4 = prefs.getBoolean("COLR_BUTT4",false);
		colrButt5 = prefs.getBoolean("COLR_BUTT5",false);
		colrButt6 = prefs.getBoolean("COLR_BUTT6",false);

		colrButt11 = prefs.getBoolean("COLR_BUTT11",false);
		colrButt12 = prefs.getBoolean("COLR_BUTT12",true);
		colrButt13 = prefs.getBoolean("COLR_BUTT13",true);
		colrButt14 = prefs.getBoolean("COLR_BUTT14",true);
		colrButt15 = prefs.getBoolean("COLR_BUTT15",true);
		colrButt16 = prefs.getBoolean("COLR_BUTT16",true);

		/*
		 * switch off the options that are only available on API 9..19
		 */
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD || Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
		{
			// On API levels outside 9..19, onCreate neither adds a SCHD_MOBI row nor offers choice
			// "2" (downNext4). The flags are therefore forced off here and stored, so that no row
			// is needed to switch them off.
			if (schdMobi) {
				schdMobi = false;
				editor.putBoolean("SCHD_MOBI",false).commit();
			}
			if (downNext4) {
				downNext4 = false;
				editor.putBoolean("DOWN_NEXT4",false).commit();
			}
		}

		// Rebuilt on every load, like extLists. Each MIME type maps to exactly one extension, but
		// one extension can serve several types: audio/vorbis and video/ogg both give "ogg", and
		// audio/x-wav and audio/vnd.wave both give "wav".
		mimeTypes.clear();

		mimeTypes.put("application/zip","zip");
		mimeTypes.put("application/pdf","pdf");
		mimeTypes.put("application/msword","doc");
		mimeTypes.put("application/epub+zip","epub");
		mimeTypes.put("application/java-archive","jar");
		mimeTypes.put("application/vnd.ms-excel","xls");
		mimeTypes.put("application/vnd.ms-powerpoint","ppt");
		mimeTypes.put("application/vnd.ms-cab-compressed","cab");
		mimeTypes.put("application/vnd.android.package-archive","apk");
		mimeTypes.put("application/vnd.symbian.install","sisx");
		mimeTypes.put("application/x-msdownload","exe");
		mimeTypes.put("application/x-7z-compressed","7z");
		mimeTypes.put("application/x-rar-compressed","rar");
		mimeTypes.put("application/x-silverlight-app","xap");
		mimeTypes.put("application/x-shockwave-flash","swf");

		mimeTypes.put("audio/ac3","ac3");
		mimeTypes.put("audio/ogg","ogg");
		mimeTypes.put("audio/mpeg","mp3");
		mimeTypes.put("audio/flac","flac");
		mimeTypes.put("audio/webm","webm");
		mimeTypes.put("audio/vorbis","ogg");
		mimeTypes.put("audio/x-aac","aac");
		mimeTypes.put("audio/x-wav","wav");
		mimeTypes.put("audio/x-aiff","aiff");
		mimeTypes.put("audio/x-ms-wma","wma");
		mimeTypes.put("audio/vnd.wave","wav");

		mimeTypes.put("image/gif","gif");
		mimeTypes.put("image/png","png");
		mimeTypes.put("image/bmp","bmp");
		mimeTypes.put("image/jpeg","jpeg");
		mimeTypes.put("image/tiff","tiff");
		mimeTypes.put("image/svg+xml","svg");
		mimeTypes.put("image/vnd.djvu","djvu");
		mimeTypes.put("image/vnd.adobe.photoshop","psd");

		mimeTypes.put("text/rtf","rtf");
		mimeTypes.put("text/csv","csv");
		mimeTypes.put("text/plain","txt");

		mimeTypes.put("video/avi","avi");
		mimeTypes.put("video/mp4","mp4");
		mimeTypes.put("video/ogg","ogg");
		mimeTypes.put("video/3gpp","3gp");
		mimeTypes.put("video/mpeg","mpg");
		mimeTypes.put("video/webm","webm");
		mimeTypes.put("video/quicktime","qt");
		mimeTypes.put("video/x-flv","flv");
		mimeTypes.put("video/x-ms-wmv","wmv");
		mimeTypes.put("video/x-msvideo","avi");
		mimeTypes.put("video/x-matroska","mkv");
	}

	/**
	 * Reloads everything and derives the values other classes read. It runs on every stored change
	 * while this screen is resumed, and after an XML import. Example: with COLR_THEM_2 at "1",
	 * themeColor is 1, so mainColor becomes mainBlack and the edit-field text colour becomes
	 * 0xffffffff.
	 */
	public static void refresh()
	{
		loadPrefs(AppUtils.getPreferences());

		mainColor = themeColor == 0 ? mainLight : mainBlack;
		nameColor = themeColor == 0 ? nameLight : nameBlack;
		infoColor = themeColor == 0 ? infoLight : infoBlack;
		progColor = themeColor == 0 ? progLight : progBlack;
		backColor = themeColor == 0 ? backLight : backBlack;
		cretColor = themeColor == 0 ? cretLight : cretBlack;
		// the edit fields' text colour, set at the app's start for every screen
		ViewHolder.textColor = themeColor == 0 ? 0xff000000 : 0xffffffff;

		// Because this runs on every reload, any setting change starts or stops the schedule again
		// to match SCHD_FLAG, not only a change of SCHD_FLAG itself.
		if (schdFlag) {
			AppUtils.startSchedule();
		} else {
			AppUtils.stopSchedule();
		}

		// The queue is updated after every reload, so the new limits returned by the getters take
		// effect without a separate call.
		DownloadManager.updateQueue();
	}

	// reads an int stored as a string; an invalid or negative value is reset to the default
	private static int readIntPref(String key, String defValue) {
		// The value starts at -1, so any failure leaves it negative and falls through to the
		// reset. Examples: "abc" fails to parse and is reset to the default and committed; ""
		// skips the parse and is also reset; "-5" parses but is negative, so it is reset; "0" is
		// kept. It uses prefs and editor, so it can only run after loadPrefs has set them.
		int newValue = -1;
		String pref = prefs.getString(key, defValue);
		if (pref.length() != 0) {
			try {
				newValue = Integer.parseInt(pref);
			} catch (Throwable ign) {}
		}
		if (newValue < 0) {
			newValue = Integer.parseInt(defValue);
			editor.putString(key, defValue).commit();
		}
		return newValue;
	}

	/**
	 * The order matters. Preferences are loaded and the theme is chosen before super.onCreate. The
	 * rows are then built from the loaded statics, setPreferenceScreen attaches the tree, and only
	 * after that are dependencies and change listeners attached to rows found by key.
	 */
	@Override
	protected void onCreate (Bundle saveState) {

		Back.serviceState = 0;

		// loadPrefs and the row builders read through AppUtils, so its context is set first if no
		// other entry point has set it.
		if (AppUtils.appContext == null) AppUtils.appContext = getApplicationContext();
		loadPrefs(AppUtils.getPreferences());

		// These snapshots are taken after loadPrefs, so they hold the stored values as of opening
		// the screen.
		savedTheme = themeColor;
		savedServFlag = servFlag;
		savedWifiAuto = wifiAuto;

		loadTheme();

		// Android applies a theme only if setTheme comes before super.onCreate creates the window.
		// A theme change therefore needs a full restart instead of a live update.
		setTheme  (themeColor == 0 ? 2131165245 : 2131165244);

		super.onCreate (saveState);

		activity = this;

		// In each value array, entry i is the stored string for the label at index i of the
		// matching label array. Summaries elsewhere index the labels by the parsed value; for
		// example, DOWN_PROFILE "1" shows menuList[1].
		CharSequence [] valList = { "0","1" };
		CharSequence [] menuList = { getString(2131230952), getString(2131230953) };
		CharSequence [] themeList = { getString(2131230903), getString(2131230904) };
		CharSequence [] horiList = { getString(2131230867), getString(2131230868) };
		CharSequence [] vertList = { getString(2131230870), getString(2131230871) };
		CharSequence [] choiList = { getString(2131230847), getString(2131230848) };
		CharSequence [] valList5 = { "0","1","2","3","4" };
		CharSequence [] nextList = { getString(2131230843), getString(2131230844), getString(2131231037),
								getString(2131231038), getString(2131230845) };
		CharSequence [] valList6 = { "0","1","2","3","4","5" };
		CharSequence [] winoList = { getString(2131230944), getString(2131230946), getString(2131230947),
								getString(2131230945), getString(2131230948), getString(2131230949) };
		CharSequence [] valList3 = { "0","1","2" };
		CharSequence [] buttList = { getString(2131231040), getString(2131230921), getString(2131230922) };
		CharSequence [] buttList6 = { getString(2131231040), getString(2131230921), getString(2131230922),
								getString(2131230923), getString(2131230924), getString(2131230925) };
		CharSequence [] valList4 = { "0","1","2","3" };
		CharSequence [] winiList = { getString(2131231008), getString(2131231009), getString(2131231010),
								getString(2131231011) };

		Display display = getWindowManager().getDefaultDisplay();

		// longest screen side, used as limit for the top window size and position
		int simpleW;
		// Before API 14 the size comes from DisplayMetrics; later, from Display.getSize. Taking
		// the longer side makes the limit the same in both orientations. Example: a 720x1280
		// screen gives simpleW 1280, so width runs 1..1280 and X and Y run 0..1279.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			simpleW = Math.max(metrics.widthPixels, metrics.heightPixels);
		} else {
			Point size = new Point();
			display.getSize(size);
			simpleW = Math.max(size.x, size.y);
		}

		// All screens are built in code. The tree is attached with setPreferenceScreen only after
		// every row has been added.
		rootScreen = getPreferenceManager().createPreferenceScreen(this);

		/*
		 * downloads
		 */
		downScreen = addScreenById (rootScreen, 2131230806);
		downDirsPref = new Paths(this)
		.add(downScreen, "DOWN_DIRS", downDirs);

		new CheckPref(this)
		.add(downScreen, 2131230818, 2131230819, "DOWN_FILENEW", downFileNew);

		new CheckPref(this)
		.add(downScreen, 2131231032, 2131231033, "DOWN_RESTART", downRestart);

		new CheckPref(this)
		.add(downScreen, 2131230965, 2131230966, "DOWN_PROFLAG", downProfFlag);

		// profilePref must exist before buildDownloadPrefs runs, because that method sets its
		// summary when profiles are off.
		profilePref = new ListPref(this)
		.add (downScreen, 2131230967, "DOWN_PROFILE", downProfile, menuList, valList);

		// Adds the limit rows for the current profile below the profile row. The change listener
		// removes and re-adds them when the profile changes.
		buildDownloadPrefs ();

		/*
		 * notify
		 */
		PreferenceScreen notiScreen = addScreenById (rootScreen, 2131230820);

		new CheckPref(this)
		.add(notiScreen, 2131231039, 2131231056, "NOTE_MESS", noteMess);

		new CheckPref(this)
		.add(notiScreen, 2131230821, 2131230822, "SERV_FLAG", servFlag);

		new CheckPref(this)
		.add(notiScreen, 2131230824, 2131230822, "NOTE_FLAG", usernotify);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Below API 14, a row that opens a selection dialog replaces the multi-choice row. In
			// both forms the row is usable only while SERV_FLAG or NOTE_FLAG is on, and the change
			// listener updates that state.
			noteWinoScreen = addActionScreen (notiScreen, 2);
			noteWinoScreen.setEnabled(servFlag || usernotify);
		} else {
			// The flag-to-value order is not numeric: noteWino1 is "0", noteWino3 is "1",
			// noteWino4 is "2" and noteWino2 is "3". An unset flag adds null instead of a value.
			// For example, only noteWino1 and noteWino2 on gives {"0","3",null}.
			// NoteWinoChangeListener must use the same order to map values back to flags.
			noteWinoPref = new MultiChoicePref(this)
			.add(notiScreen,
			2131230951,
			new HashSet<String> (Arrays.asList(new String[] {
					noteWino1 ? "0" : null,
					noteWino3 ? "1" : null,
					noteWino4 ? "2" : null,
					noteWino2 ? "3" : null,
					noteWino5 ? "4" : null,
					noteWino6 ? "5" : null
			})),
			winoList,
			valList6);
			noteWinoPref.setEnabled(servFlag || usernotify);
		}

		new CheckPref(this)
		.add(notiScreen, 2131231062, 0, "VIBR_FLAG", vibrFlag);

		// The summary is the value followed by a unit string, or a separate string for 0. Example:
		// vibrAdd 50 shows "50 " plus the unit. The change listener rebuilds it the same way for
		// each of the three keys.
		vibrAddPref = new Seeks(this, 0, 900)
		.add(notiScreen, 2131230825,
				vibrAdd == 0 ? getString(2131230839) : vibrAdd + " " + getString(2131230828),
				"VIBR_ADD_2", vibrAdd);

		vibrFullPref = new Seeks(this, 0, 900)
		.add(notiScreen, 2131230826,
				vibrFull == 0 ? getString(2131230839) : vibrFull + " " + getString(2131230828),
				"VIBR_FUL_2", vibrFull);

		vibrErrPref = new Seeks(this, 0, 900)
		.add(notiScreen, 2131230827,
				vibrErr == 0 ? getString(2131230839) : vibrErr + " " + getString(2131230828),
				"VIBR_ERR_2", vibrErr);

		// Hands the notification screen to a PreferenceLoadThread and starts it on its own thread,
		// while onCreate goes on building the other screens.
		new PreferenceLoadThread (this, notiScreen).start();

		/*
		 * schedule planing
		 */
		PreferenceScreen planScreen = addScreenById (rootScreen, 2131230832);

		new CheckPref(this)
		.add(planScreen, 2131230937, 2131230938, "SCHD_FLAG", schdFlag);

		schdStartPref = new Times(this)
		.add (planScreen, 2131230833, "SCHD_START", schdStart);

		schdStopPref = new Times(this)
		.add (planScreen, 2131230834, "SCHD_STOP", schdStop);

		// Added only on API 9..19, which matches loadPrefs forcing SCHD_MOBI off elsewhere.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
			new CheckPref(this)
			.add(planScreen, 2131230939, 2131231057, "SCHD_MOBI", schdMobi);

		new CheckPref(this)
		.add(planScreen, 2131230940, 2131231057, "SCHD_WIFI", schdWifi);

		new CheckPref(this)
		.add(planScreen, 2131231054, 2131231055, "SCHD_MODE", schdMode);

		new CheckPref(this)
		.add(planScreen, 2131230941, 2131230943, "SCHD_REPE", schdRepe);

		new CheckPref(this)
		.add(planScreen, 2131230942, 2131230943, "SCHD_EXIT", schdExit);

		/*
		 * option background service
		 */
		PreferenceScreen opioScreen = addScreenById (rootScreen, 2131230835);

		new CheckPref(this)
		.add(opioScreen, 2131230836, 2131230837, "SERV_AUTO", servAuto);

		// 0 shows its own summary; any other value shows prefix string, number and suffix string.
		// The SERV_FLAG branch of the change listener swaps between 0 and 11 here.
		servStopPref = new Seeks(this, 0, 90)
		.add(opioScreen, 2131230838,
				servStop == 0 ? getString(2131231017) :
					getString(2131230840) + " " + servStop + " " + getString(2131230841),
					"SERV_STOP_2", servStop);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			addActionScreen(opioScreen, 1);
		} else {
			// Flags map to values in this order: downNext1 "0", downNext2 "1", downNext4 "2",
			// downNext5 "3", downNext3 "4". Outside API 9..19 the labels and values both leave out
			// index 2, so "2" cannot be chosen, and loadPrefs has already cleared downNext4 there.
			downNextPref = new MultiChoicePref(this)
			.add (opioScreen,
					2131230842,
					new HashSet<String> (Arrays.asList(new String[] {
							downNext1 ? "0" : null,
							downNext2 ? "1" : null,
							downNext4 ? "2" : null,
							downNext5 ? "3" : null,
							downNext3 ? "4" : null
					})),
					// outside API 9..19 downNext4 ("2") is not offered, as in the old dialog
					Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD || Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? new CharSequence[] {
							nextList[0], nextList[1], nextList[3], nextList[4] } : nextList,
					Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD || Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? new CharSequence[] {
							"0", "1", "3", "4" } : valList5);
		}

		downAddPref = new ListPref(this)
		.add (opioScreen, 2131230846, "DOWN_ADD", downAdd, choiList, valList);

		new CheckPref(this)
		.add(opioScreen, 2131230928, 2131230929, "_INTR_FLAG", intrFlag);

		new CheckPref(this)
		.add(opioScreen, 2131230930, 2131230931, "_INTR_SIZE", intrSize);

		new CheckPref(this)
		.add(opioScreen, 2131230917, 2131230918, "BRWR_AUTO", browAuto);

		new CheckPref(this)
		.add(opioScreen, 2131230881, 2131230882, "EDIT_FLAG", editFlag);

		new CheckPref(this)
		.add(opioScreen, 2131230883, 2131230884, "EDIT_AUTO", editAuto);

		new CheckPref(this)
		.add(opioScreen, 2131230849, 2131231058, "WIFI_FLAG", wifiFlag);

		new CheckPref(this)
		.add(opioScreen, 2131230850, 2131230851, "WIFI_AUTO", wifiAuto);

		// 0 shows its own summary; otherwise the summary is a prefix string, the number and "%".
		// Example: 30 shows the prefix followed by " 30%".
		powrStopPref = new Seeks(this, 0, 90)
		.add(opioScreen, 2131231012,
				powrStop == 0 ? getString(2131231013) :
					getString(2131231014) + " " + powrStop + "%",
					"POWR_STOP", powrStop);

		new CheckPref(this)
		.add(opioScreen, 2131230850, 2131231016, "POWR_AUTO", powrAuto);

		/*
		 * file categories
		 */
		PreferenceScreen viewCats = addScreenById (rootScreen, 2131230852);

		new CheckPref(this)
		.add(viewCats, 2131230853, 0, "CATS_FLAG", catsFlag);

		// Each category screen is titled with its current name. When a NAME_ key changes, the
		// change listener resets the title, the name summary and the path summary.
		archiveScreen = addScreen (viewCats, archiveName);
		programScreen = addScreen (viewCats, programName);
		videoScreen = addScreen (viewCats, videoName);
		musicScreen = addScreen (viewCats, musicName);
		imageScreen = addScreen (viewCats, imageName);
		textScreen = addScreen (viewCats, textName);
		othScreen = addScreen (viewCats, othName);

		archiveNamePref = new TextPref(this)
		.add(archiveScreen, 2131230854, "NAME_ARCHIVE", archiveName);

		archiveExtsPref = new TextPref(this)
		.add(archiveScreen, 2131230855, "EXTS_ARCHIVE_7", archiveExts);

		programNamePref = new TextPref(this)
		.add(programScreen, 2131230854, "NAME_PROGRAM", programName);

		programExtsPref = new TextPref(this)
		.add(programScreen, 2131230855, "EXTS_PROGRAM_7", programExts);

		videoNamePref = new TextPref(this)
		.add(videoScreen, 2131230854, "NAME_VIDEO", videoName);

		videoExtsPref = new TextPref(this)
		.add(videoScreen, 2131230855, "EXTS_VIDEO_7", videoExts);

		musicNamePref = new TextPref(this)
		.add(musicScreen, 2131230854, "NAME_MUSIC", musicName);

		musicExtsPref = new TextPref(this)
		.add(musicScreen, 2131230855, "EXTS_MUSIC_7", musicExts);

		imageNamePref = new TextPref(this)
		.add(imageScreen, 2131230854, "NAME_IMAGE", imageName);

		imageExtsPref = new TextPref(this)
		.add(imageScreen, 2131230855, "EXTS_IMAGE_7", imageExts);

		textNamePref = new TextPref(this)
		.add(textScreen, 2131230854, "NAME_TEXT", textName);

		textExtsPref = new TextPref(this)
		.add(textScreen, 2131230855, "EXTS_TEXT_7", textExts);

		othNamePref = new TextPref(this)
		.add(othScreen, 2131230854, "NAME_OTH", othName);

		// Mode 1 with the category name; the change listener later builds the summary with
		// pathSummary(name), so a path change and a name change both refresh it.
		archivePathPref = new Paths(this)
		.add(archiveScreen, 2131230807, "PATH_ARCHIVE", archivePath, 1, archiveName);

		programPathPref = new Paths(this)
		.add(programScreen, 2131230807, "PATH_PROGRAM", programPath, 1, programName);

		videoPathPref = new Paths(this)
		.add(videoScreen, 2131230807, "PATH_VIDEO", videoPath, 1, videoName);

		musicPathPref = new Paths(this)
		.add(musicScreen, 2131230807, "PATH_MUSIC", musicPath, 1, musicName);

		imagePathPref = new Paths(this)
		.add(imageScreen, 2131230807, "PATH_IMAGE", imagePath, 1, imageName);

		textPathPref = new Paths(this)
		.add(textScreen, 2131230807, "PATH_TEXT", textPath, 1, textName);

		othPathPref = new Paths(this)
		.add(othScreen, 2131230807, "PATH_OTH", othPath, 1, othName);

		/*
		 * top window
		 */
		PreferenceScreen topwScreen = addScreenById (rootScreen, 2131230856);

		new CheckPref(this)
		.add(topwScreen, 2131230857, 2131231059, "TOPW_FLAG", topwFlag);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			topwWinoScreen = addActionScreen (topwScreen, 3);
		} else {
			topwWinoPref = new MultiChoicePref(this)
			.add(topwScreen,
			2131230951,
			new HashSet<String> (Arrays.asList(new String[] {
					topwWino1 ? "0" : null,
					topwWino3 ? "1" : null,
					topwWino4 ? "2" : null,
					topwWino2 ? "3" : null,
					topwWino5 ? "4" : null,
					topwWino6 ? "5" : null
			})),
			winoList,
			valList6);
		}

		// The width ranges up to the longest screen side found above. Height and text size have
		// fixed ranges of 1..128 and 1..32.
		topwWidthPref = new Seeks(this, 1, simpleW)
		.add(topwScreen, 2131230858,
				topwWidth + " " + getString(2131230861),
				"_TOPW_WIDTH", topwWidth);

		topwHeightPref = new Seeks(this, 1, 128)
		.add(topwScreen, 2131230859,
				topwHeight + " " + getString(2131230861),
				"_TOPW_HEIGHT", topwHeight);

		topwSizePref = new Seeks(this, 1, 32)
		.add(topwScreen, 2131230860,
				topwSize + " " + getString(2131230861),
				"_TOPW_SIZE", topwSize);

		topwTextColorPref = new Tones(this)
		.add(topwScreen, 2131230862, "TOPW_TCOLR", topwTextColor);

		topwBackColorPref = new Tones(this)
		.add(topwScreen, 2131230863, "TOPW_BCOLR", topwBackColor);

		topwProgColorPref = new Tones(this)
		.add(topwScreen, 2131230864, "TOPW_PCOLR", topwProgColor);

		// The alpha slider starts at 10 rather than 0, and its summary is the value followed by
		// "%".
		topwAlphaPref = new Seeks(this, 10, 100)
		.add(topwScreen, 2131230865,
				topwAlpha + "%",
				"_TOPW_ALPHA", topwAlpha);

		topwHoriPref = new ListPref(this)
		.add(topwScreen, 2131230866, "TOPW_HORI", topwHori, horiList, valList);

		topwVertPref = new ListPref(this)
		.add(topwScreen, 2131230869, "TOPW_VERT", topwVert, vertList, valList);

		topwXPref = new Seeks(this, 0, simpleW - 1)
		.add(topwScreen, 2131230872,
				topwX + " " + getString(2131230861),
				"_TOPW_XCOORD", topwX);

		topwYPref = new Seeks(this, 0, simpleW - 1)
		.add(topwScreen, 2131230873,
				topwY + " " + getString(2131230861),
				"_TOPW_YCOORD", topwY);

		/*
		 * theme
		 */
		PreferenceScreen themeScreen = addScreenById (rootScreen, 2131230874);

		// The stored value selects the theme, and a change that differs from savedTheme restarts
		// the activity so setTheme can apply it.
		new ListPref(this)
		.add (themeScreen, 2131230902, "COLR_THEM_2", themeColor, themeList, valList);

		// Only the active theme's six colour rows are built. The other theme's stored colours have
		// no row until the theme is switched and the screen restarts.
		if (themeColor == 0) {
			mainColorPref = new Tones(this)
			.add(themeScreen, 2131230973, "COLR_MAIN_LIGHT_2", mainLight);

			nameColorPref = new Tones(this)
			.add(themeScreen, 2131230974, "COLR_NAME_LIGHT", nameLight);

			infoColorPref = new Tones(this)
			.add(themeScreen, 2131230975, "COLR_INFO_LIGHT", infoLight);

			backColorPref = new Tones(this)
			.add(themeScreen, 2131230976, "COLR_BACK_LIGHT", backLight);

			progColorPref = new Tones(this)
			.add(themeScreen, 2131230977, "COLR_PROG_LIGHT", progLight);

			cretColorPref = new Tones(this)
			.add(themeScreen, 2131230978, "COLR_CRET_LIGHT", cretLight);
		} else {
			mainColorPref = new Tones(this)
			.add(themeScreen, 2131230973, "COLR_MAIN_BLACK_2", mainBlack);

			nameColorPref = new Tones(this)
			.add(themeScreen, 2131230974, "COLR_NAME_BLACK", nameBlack);

			infoColorPref = new Tones(this)
			.add(themeScreen, 2131230975, "COLR_INFO_BLACK", infoBlack);

			backColorPref = new Tones(this)
			.add(themeScreen, 2131230976, "COLR_BACK_BLACK", backBlack);

			progColorPref = new Tones(this)
			.add(themeScreen, 2131230977, "COLR_PROG_BLACK", progBlack);

			cretColorPref = new Tones(this)
			.add(themeScreen, 2131230978, "COLR_CRET_BLACK", cretBlack);
		}

		// the main layout decides whether the six-button or the three-button set is offered
		if ((contentView = getLayoutInflater().inflate (2130903043, null)) != null) {
			// Below API 14, a dialog row is added instead. Action 4 is used when the main layout
			// has R.id.bot1 and action 5 when it does not, matching the six- and three-choice sets
			// below.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				addActionScreen(themeScreen, contentView.findViewById(R.id.bot1) != null ? 4 : 5);
			} else {
				// With R.id.bot1 present, flags colrButt1..6 map in order to "0".."5" with six
				// labels. Otherwise colrButt11..13 map to "0".."2" with three labels. Unset flags
				// add null.
				colrButtPref = new MultiChoicePref(this)
				.add(themeScreen,
				2131231053,
				contentView.findViewById(R.id.bot1) != null ? new HashSet<String> (Arrays.asList(new String[] {
						colrButt1 ? "0" : null,
						colrButt2 ? "1" : null,
						colrButt3 ? "2" : null,
						colrButt4 ? "3" : null,
						colrButt5 ? "4" : null,
						colrButt6 ? "5" : null
				})) : new HashSet<String> (Arrays.asList(new String[] {
						colrButt11 ? "0" : null,
						colrButt12 ? "1" : null,
						colrButt13 ? "2" : null
				})),
				contentView.findViewById(R.id.bot1) != null ? buttList6 : buttList,
				contentView.findViewById(R.id.bot1) != null ? valList6 : valList3);
			}
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			addActionScreen(themeScreen, 6);
		} else {
			// winiFlag1..4 map in order to "0".."3", with null for unset flags.
			colrWiniPref = new MultiChoicePref(this)
			.add(themeScreen,
			2131231007,
			new HashSet<String> (Arrays.asList(new String[] {
					winiFlag1 ? "0" : null,
					winiFlag2 ? "1" : null,
					winiFlag3 ? "2" : null,
					winiFlag4 ? "3" : null
			})),
			winiList,
			valList4);
		}

		/*
		 * backup
		 */
		PreferenceScreen backScreen = addScreenById (rootScreen, 2131230909);

		// Each backup row uses Paths mode 2 with a default file name built from a string resource
		// plus an extension, and its own action listener. The database export and import rows
		// share DATA_IMP1, and the XML pair shares DATA_IMP2, so a path stored by one row in a
		// pair is the value the other row reads.
		new Paths(this)
		.add(backScreen, 2131230910,
				"DATA_IMP0", dataImp0, 2, AppUtils.getString(2131231086) + ".txt")
		.setActionListener(new ExportTxtClickListener (this));

		new Paths(this)
		.add(backScreen, 2131230911,
				"DATA_IMP1", dataImp1, 2,
				AppUtils.getString(2131231086) + ".db")
		.setActionListener(new ExportDbClickListener (this));

		new Paths(this)
		.add(backScreen, 2131230912,
				"DATA_IMP1", dataImp1, 2,
				AppUtils.getString(2131231086) + ".db")
		.setActionListener(new ImportDbClickListener (this));

		new Paths(this)
		.add(backScreen, 2131230913,
				"DATA_IMP2", dataImp2, 2,
				AppUtils.getString(2131231086) + ".xml")
		.setActionListener(new ExportXmlClickListener (this));

		new Paths(this)
		.add(backScreen, 2131230914,
				"DATA_IMP2", dataImp2, 2,
				AppUtils.getString(2131231086) + ".xml")
		.setActionListener(new ImportXmlClickListener (this));

		// These rows store nothing; clicking them runs the prompt listeners.
		addScreenById(backScreen, 2131230915)
		.setOnPreferenceClickListener(new ClearSettingsPromptListener(this));

		addScreenById(backScreen, 2131231044)
		.setOnPreferenceClickListener(new ClearCachePromptListener(this));

		/*
		 * browser
		 */
		PreferenceScreen broScreen = addScreenById (rootScreen, 2131230923);

		new CheckPref(this)
		.add(broScreen, 2131231051, 0, "BROW_HIST", browHist);

		new CheckPref(this)
		.add(broScreen, 2131231048, 0, "BROW_FIND", browFind);

		new CheckPref(this)
		.add(broScreen, 2131231050, 0, "BROW_JAVA", browJava);

		new CheckPref(this)
		.add(broScreen, 2131231049, 0, "BROW_IMAG", browImg);

		new CheckPref(this)
		.add(broScreen, 2131231052, 0, "BROW_DESK", browDesk);

		new CheckPref(this)
		.add(broScreen, 2131231071, 0, "BROW_TABS", browTabs);

		// The left-side browser option is added only when this integer resource equals 4.
		if (AppUtils.appContext.getResources().getInteger(2131492865) == 4)
			new CheckPref(this)
			.add(broScreen, 2131231060, 2131231061, "BROW_LEFT", browLeft);

		/*
		 * about
		 */
		PreferenceScreen info = addScreenById (rootScreen, 2131230901);

		// The about rows are disabled, so they show only their titles and summaries and cannot be
		// clicked; the version summary comes from AppUtils.getVersionInfo.
		PreferenceScreen versionScreen = addScreenById(info, 2131230876);
		versionScreen.setSummary(AppUtils.getVersionInfo());
		versionScreen.setEnabled(false);

		PreferenceScreen infoScreen1 = addScreenById(info, 2131230877);
		infoScreen1.setSummary(2131231082);
		infoScreen1.setEnabled(false);

		PreferenceScreen infoScreen2 = addScreenById(info, 2131230878);
		infoScreen2.setSummary(2131231083);
		infoScreen2.setEnabled(false);

		PreferenceScreen infoScreen3 = addScreenById(info, 2131230879);
		infoScreen3.setSummary(2131230880);
		infoScreen3.setEnabled(false);

		// Unlike the info rows above, these two stay enabled and run click listeners.
		addScreenById(info, 2131230968)
		.setOnPreferenceClickListener(new FeedbackMailClickListener (this));

		addScreenById(info, 2131230969)
		.setOnPreferenceClickListener(new PreferenceActionClickListener(this));

		// Dependencies are set after this call, once every keyed row is in the tree. A dependent
		// row is disabled while its controlling checkbox is off.
		setPreferenceScreen (rootScreen);

		profilePref.setDependency("DOWN_PROFLAG");

		schdStartPref.setDependency("SCHD_FLAG");
		schdStopPref.setDependency("SCHD_FLAG");
		// Must use the same API test as the row itself; on other levels SCHD_MOBI was never added
		// and findPreference would return null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
			rootScreen.findPreference("SCHD_MOBI").setDependency("SCHD_FLAG");
		rootScreen.findPreference("WIFI_AUTO").setDependency("WIFI_FLAG");
		rootScreen.findPreference("EDIT_AUTO").setDependency("EDIT_FLAG");
		rootScreen.findPreference("SCHD_WIFI").setDependency("SCHD_FLAG");
		rootScreen.findPreference("SCHD_REPE").setDependency("SCHD_FLAG");
		rootScreen.findPreference("SCHD_EXIT").setDependency("SCHD_FLAG");
		rootScreen.findPreference("SCHD_MODE").setDependency("SCHD_FLAG");

		// Only one of the two exists, depending on the API level chosen when the rows were built.
		if (topwWinoPref != null)
			topwWinoPref.setDependency("TOPW_FLAG");
		else if (topwWinoScreen != null)
			topwWinoScreen.setDependency("TOPW_FLAG");

		topwSizePref.setDependency("TOPW_FLAG");
		topwWidthPref.setDependency("TOPW_FLAG");
		topwHeightPref.setDependency("TOPW_FLAG");
		topwHoriPref.setDependency("TOPW_FLAG");
		topwVertPref.setDependency("TOPW_FLAG");
		topwXPref.setDependency("TOPW_FLAG");
		topwYPref.setDependency("TOPW_FLAG");
		topwAlphaPref.setDependency("TOPW_FLAG");

		rootScreen.findPreference("TOPW_TCOLR").setDependency("TOPW_FLAG");
		rootScreen.findPreference("TOPW_BCOLR").setDependency("TOPW_FLAG");
		rootScreen.findPreference("TOPW_PCOLR").setDependency("TOPW_FLAG");

		archiveScreen.setDependency("CATS_FLAG");
		programScreen.setDependency("CATS_FLAG");
		videoScreen.setDependency("CATS_FLAG");
		musicScreen.setDependency("CATS_FLAG");
		imageScreen.setDependency("CATS_FLAG");
		textScreen.setDependency("CATS_FLAG");
		othScreen.setDependency("CATS_FLAG");

		vibrAddPref.setDependency("VIBR_FLAG");
		vibrFullPref.setDependency("VIBR_FLAG");
		vibrErrPref.setDependency("VIBR_FLAG");

		// Each multi-choice row exists only on API 14 and later, hence the null checks. The
		// button-colour listener always gets the six-entry label list, even when the three-choice
		// set was built.
		if (downNextPref != null) {
			downNextPref.setOnPreferenceChangeListener(new DownNextChangeListener(this, nextList));
		}

		if (noteWinoPref != null) {
			noteWinoPref.setOnPreferenceChangeListener(new NoteWinoChangeListener(this, winoList));
		}

		if (topwWinoPref != null) {
			topwWinoPref.setOnPreferenceChangeListener(new TopWinoChangeListener(this, winoList));
		}

		if (colrButtPref != null) {
			colrButtPref.setOnPreferenceChangeListener(new ColorButtonChangeListener(this, buttList6));
		}

		if (colrWiniPref != null) {
			colrWiniPref.setOnPreferenceChangeListener(new ColorWiniChangeListener(this, winiList));
		}
	}

	/**
	 * Looks up the title string for the id and delegates to addScreen.
	 */
	private PreferenceScreen addScreenById (PreferenceScreen rootScreen, int id) {
		return addScreen(rootScreen, AppUtils.getString(id));
	}

	private PreferenceScreen addScreen (PreferenceScreen rootScreen, String title) {
		// Creates a nested screen with this screen's row layout, adds it to the parent and returns
		// it so callers can add rows to it. Its rows open as a separate dialog, which
		// onPreferenceTreeClick restyles.
		PreferenceScreen caroll = getPreferenceManager().createPreferenceScreen(this);

		caroll.setLayoutResource(2130903083);
		caroll.setTitle(title);

		rootScreen.addPreference(caroll);

		return caroll;
	}

	/**
	 * Static factory: it builds a SoundPref for the given screen and attaches a
	 * SummaryChangeListener before returning the row.
	 */
	static SoundPref createSoundPref(Pref pref) {
		SoundPref soundPref = new SoundPref(pref);
		soundPref.setOnPreferenceChangeListener(new SummaryChangeListener(pref));
		return soundPref;
	}

	// adds the download settings of the current profile to the download screen
	private void buildDownloadPrefs() {

		// Three branches. Profiles on with downProfile 0 binds the rows to the _3G keys; profiles
		// on with any other value binds them to _WF; profiles off binds them to _3GWF. Every
		// branch reassigns all nine row fields, so the profile change handler can remove exactly
		// the rows now on screen.
		CharSequence [] valList = { "0","1" };
		CharSequence [] valList7 = { "0","1","2","3","4","5","6" };
		CharSequence [] algoList = { getString(2131231077), getString(2131231078) };

		if (downProfFlag) {
			if (downProfile == 0) {
				loadsPref = new Seeks(this, 1, 3)
				.add(downScreen, 2131230808, loads3g + " " + getString(2131230809), "DOWN_LOADS_3G", loads3g);

				threadsPref = new Seeks(this, 1, 9)
				.add(downScreen, 2131230810, threads3g + " " + getString(2131230811), "DOWN_THREADS_3G", threads3g);

				speedPref = new Seeks(this, 16, 961)
				.add(downScreen, 2131231023, speed3g == 961 ? "MAX" : AppUtils.formatSpeed(speed3g), "_DOWN_SPEED_3G", speed3g);

				minSizePref = new SizePref(this)
				.add (downScreen, 2131230812,
						minSize3g == 0 ? getString(2131230839) :
							minSize3g + " " + getString(2131230813), "DOWN_MINSIZE_3G", minSize3g);

				errorsPref = new SizePref(this)
				.add (downScreen, 2131230814,
						errors3g == 0 ? getString(2131230839) :
							errors3g + " " + getString(2131230815), "DOWN_ERRORS_3G", errors3g);

				timeoutPref = new SizePref(this)
				.add (downScreen, 2131230816,
						timeout3g == 0 ? getString(2131230839) :
							timeout3g + " " + getString(2131230817), "DOWN_TIMEOUT_3G", timeout3g);

				algorithmPref = new ListPref(this)
				.add (downScreen, 2131231076, "DOWN_ALGORITM_3G", algorithm3g, algoList, valList);

				userAgentPref = new ListPref(this)
				.add (downScreen, 2131231074, "DOWN_USERAGENT_3G",
						userAgent3g, AppUtils.userAgents, valList7);

				customPref = new TextPref(this)
				.add(downScreen, getString(2131231075) + " " +
						getString(2131231074), "DOWN_CUSTOM", downCustom);

				// The custom user-agent text is enabled only when the choice is 6, the last of the
				// seven values "0".."6".
				customPref.setEnabled (userAgent3g == 6);

			} else {
				loadsPref = new Seeks(this, 1, 3)
				.add(downScreen, 2131230808, loadsWf + " " + getString(2131230809), "DOWN_LOADS_WF", loadsWf);

				threadsPref = new Seeks(this, 1, 9)
				.add(downScreen, 2131230810, threadsWf + " " + getString(2131230811), "DOWN_THREADS_WF", threadsWf);

				speedPref = new Seeks(this, 16, 961)
				.add(downScreen, 2131231023, speedWf == 961 ? "MAX" : AppUtils.formatSpeed(speedWf), "_DOWN_SPEED_WF", speedWf);

				minSizePref = new SizePref(this)
				.add (downScreen, 2131230812,
						minSizeWf == 0 ? getString(2131230839) :
							minSizeWf + " " + getString(2131230813), "DOWN_MINSIZE_WF", minSizeWf);

				errorsPref = new SizePref(this)
				.add (downScreen, 2131230814,
						errorsWf == 0 ? getString(2131230839) :
							errorsWf + " " + getString(2131230815), "DOWN_ERRORS_WF", errorsWf);

				timeoutPref = new SizePref(this)
				.add (downScreen, 2131230816,
						timeoutWf == 0 ? getString(2131230839) :
							timeoutWf + " " + getString(2131230817), "DOWN_TIMEOUT_WF", timeoutWf);

				algorithmPref = new ListPref(this)
				.add (downScreen, 2131231076, "DOWN_ALGORITM_WF", algorithmWf, algoList, valList);

				userAgentPref = new ListPref(this)
				.add (downScreen, 2131231074, "DOWN_USERAGENT_WF",
						userAgentWf, AppUtils.userAgents, valList7);

				customPref = new TextPref(this)
				.add(downScreen, getString(2131231075) + " " +
						getString(2131231074), "DOWN_CUSTOM", downCustom);

				customPref.setEnabled (userAgentWf == 6);
			}
		} else {
			// With profiles off, the profile row's summary is replaced by a fixed string instead
			// of a menu label, and the rows edit the shared 3GWF set.
			profilePref.setSummary (2131230956);

			loadsPref = new Seeks(this, 1, 3)
			.add(downScreen, 2131230808, loads3gWf + " " + getString(2131230809), "DOWN_LOADS_3GWF", loads3gWf);

			threadsPref = new Seeks(this, 1, 9)
			.add(downScreen, 2131230810, threads3gWf + " " + getString(2131230811), "DOWN_THREADS_3GWF", threads3gWf);

			speedPref = new Seeks(this, 16, 961)
			.add(downScreen, 2131231023, speed3gWf == 961 ? "MAX" : AppUtils.formatSpeed(speed3gWf), "_DOWN_SPEED_3GWF", speed3gWf);

			minSizePref = new SizePref(this)
			.add (downScreen, 2131230812,
					minSize3gWf == 0 ? getString(2131230839) :
						minSize3gWf + " " + getString(2131230813), "DOWN_MINSIZE_3GWF", minSize3gWf);

			errorsPref = new SizePref(this)
			.add (downScreen, 2131230814,
					errors3gWf == 0 ? getString(2131230839) :
						errors3gWf + " " + getString(2131230815), "DOWN_ERRORS_3GWF", errors3gWf);

			timeoutPref = new SizePref(this)
			.add (downScreen, 2131230816,
					timeout3gWf == 0 ? getString(2131230839) :
						timeout3gWf + " " + getString(2131230817), "DOWN_TIMEOUT_3GWF", timeout3gWf);

			algorithmPref = new ListPref(this)
			.add (downScreen, 2131231076, "DOWN_ALGORITM_3GWF", algorithm3gWf, algoList, valList);

			userAgentPref = new ListPref(this)
			.add (downScreen, 2131231074, "DOWN_USERAGENT_3GWF",
					userAgent3gWf, AppUtils.userAgents, valList7);

			customPref = new TextPref(this)
			.add(downScreen, getString(2131231075) + " " +
					getString(2131231074), "DOWN_CUSTOM", downCustom);

			customPref.setEnabled (userAgent3gWf == 6);
		}

	}

	@Override
	public void onSharedPreferenceChanged (SharedPreferences sharedPreferences, String key) {
		// Every change reloads all static values from storage (and hands them to the schedule and
		// the engine) before the matching summary is updated. As a result, branches read the new
		// value through the static fields.
		refresh();
		// Later writes in this call go to the SharedPreferences that reported the change.
		editor = sharedPreferences.edit();

		// Rebuilt on each call in the same order as in onCreate, so a stored index picks the
		// matching label.
		CharSequence [] algoList = { getString(2131231077), getString(2131231078) };
		CharSequence [] menuList = { getString(2131230952), getString(2131230953) };
		CharSequence [] horiList = { getString(2131230867), getString(2131230868) };
		CharSequence [] vertList = { getString(2131230870), getString(2131230871) };
		CharSequence [] choiList = { getString(2131230847), getString(2131230848) };

		String keyStr = key;
		// Android 11+ reports a clear() with a null key; the values are already reloaded above.
		if (keyStr == null) return;

		if (keyStr.compareTo("DOWN_DIRS") == 0) {
			downDirsPref.setSummary (downDirs);
			// Shows prompt 4 only when that notice is enabled, the device is KitKat, and the
			// chosen folder is exactly AppUtils.externalDir.
			if (noteKitkat && AppUtils.isKitKat() && AppUtils.externalDir.compareTo(downDirs) == 0) {
				DialogHelper.showPromptDialog (4);
			}

		} else if (keyStr.compareTo("DOWN_FILENEW") == 0) {
			// Prompt 1 appears when DOWN_FILENEW is switched off while its notice flag is still
			// on.
			if (noteNewFile && !downFileNew) {
				DialogHelper.showPromptDialog (1);
			}

		} else if (keyStr.compareTo("DOWN_PROFLAG") == 0 || keyStr.compareTo("DOWN_PROFILE") == 0) {
			if (keyStr.compareTo("DOWN_PROFLAG") == 0) {
				DownloadManager.updateQueue ();
			}

			// rebuild the download settings for the selected profile
			profilePref.setSummary(menuList[downProfile]);

			// The old rows must be removed before buildDownloadPrefs adds new ones bound to other
			// keys; otherwise both sets would stay on the screen.
			downScreen.removePreference(loadsPref);
			downScreen.removePreference(threadsPref);
			downScreen.removePreference(speedPref);
			downScreen.removePreference(minSizePref);
			downScreen.removePreference(errorsPref);
			downScreen.removePreference(timeoutPref);
			downScreen.removePreference(userAgentPref);
			downScreen.removePreference(algorithmPref);
			downScreen.removePreference(customPref);

			buildDownloadPrefs();

		} else if (keyStr.compareTo("DOWN_LOADS_3G") == 0) {
			// For the loads keys, the queue is updated again after the summary, so a change in the
			// number of parallel downloads takes effect at once. Threads only get a new summary.
			loadsPref.setSummary(loads3g + " " + getString(2131230809));

			DownloadManager.updateQueue ();

		} else if (keyStr.compareTo("DOWN_THREADS_3G") == 0) {
			threadsPref.setSummary(threads3g + " " + getString(2131230811));

		} else if (keyStr.compareTo("DOWN_LOADS_WF") == 0) {
			loadsPref.setSummary(loadsWf + " " + getString(2131230809));

			DownloadManager.updateQueue ();

		} else if (keyStr.compareTo("DOWN_THREADS_WF") == 0) {
			threadsPref.setSummary(threadsWf + " " + getString(2131230811));

		} else if (keyStr.compareTo("DOWN_LOADS_3GWF") == 0) {
			loadsPref.setSummary(loads3gWf + " " + getString(2131230809));

			DownloadManager.updateQueue ();

		} else if (keyStr.compareTo("DOWN_THREADS_3GWF") == 0) {
			threadsPref.setSummary(threads3gWf + " " + getString(2131230811));

		} else if (keyStr.compareTo("_DOWN_SPEED_3G") == 0) {
			// Like onCreate, a value of 961 (the slider top) is shown as "MAX" instead of a
			// formatted speed.
			speedPref.setSummary(speed3g == 961 ? "MAX" : AppUtils.formatSpeed(speed3g));

		} else if (keyStr.compareTo("_DOWN_SPEED_WF") == 0) {
			speedPref.setSummary(speedWf == 961 ? "MAX" : AppUtils.formatSpeed(speedWf));

		} else if (keyStr.compareTo("_DOWN_SPEED_3GWF") == 0) {
			speedPref.setSummary(speed3gWf == 961 ? "MAX" : AppUtils.formatSpeed(speed3gWf));

		} else if (keyStr.compareTo("DOWN_MINSIZE_3G") == 0) {
			minSizePref.setSummary(minSize3g == 0 ? getString(2131230839) :
				minSize3g + " " + getString(2131230813));

		} else if (keyStr.compareTo("DOWN_MINSIZE_WF") == 0) {
			minSizePref.setSummary(minSizeWf == 0 ? getString(2131230839) :
				minSizeWf + " " + getString(2131230813));

		} else if (keyStr.compareTo("DOWN_MINSIZE_3GWF") == 0) {
			minSizePref.setSummary(minSize3gWf == 0 ? getString(2131230839) :
				minSize3gWf + " " + getString(2131230813));

		} else if (keyStr.compareTo("DOWN_ERRORS_3G") == 0) {
			errorsPref.setSummary(errors3g == 0 ? getString(2131230839) :
				errors3g + " " + getString(2131230815));

		} else if (keyStr.compareTo("DOWN_ERRORS_WF") == 0) {
			errorsPref.setSummary(errorsWf == 0 ? getString(2131230839) :
				errorsWf + " " + getString(2131230815));

		} else if (keyStr.compareTo("DOWN_ERRORS_3GWF") == 0) {
			errorsPref.setSummary(errors3gWf == 0 ? getString(2131230839) :
				errors3gWf + " " + getString(2131230815));

		} else if (keyStr.compareTo("DOWN_TIMEOUT_3G") == 0) {
			timeoutPref.setSummary(timeout3g == 0 ? getString(2131230839) :
				timeout3g + " " + getString(2131230817));

		} else if (keyStr.compareTo("DOWN_TIMEOUT_WF") == 0) {
			timeoutPref.setSummary(timeoutWf == 0 ? getString(2131230839) :
				timeoutWf + " " + getString(2131230817));

		} else if (keyStr.compareTo("DOWN_TIMEOUT_3GWF") == 0) {
			timeoutPref.setSummary(timeout3gWf == 0 ? getString(2131230839) :
				timeout3gWf + " " + getString(2131230817));

		} else if (keyStr.compareTo("DOWN_ALGORITM_3G") == 0) {
			// The stored algorithm value, 0 or 1, indexes the two labels.
			algorithmPref.setSummary(algoList[algorithm3g]);

		} else if (keyStr.compareTo("DOWN_ALGORITM_WF") == 0) {
			algorithmPref.setSummary(algoList[algorithmWf]);

		} else if (keyStr.compareTo("DOWN_ALGORITM_3GWF") == 0) {
			algorithmPref.setSummary(algoList[algorithm3gWf]);

		} else if (keyStr.compareTo("DOWN_USERAGENT_3G") == 0) {
			// The stored index 0..6 picks the label from AppUtils.userAgents, and the custom text
			// row follows whether it is 6.
			userAgentPref.setSummary(AppUtils.userAgents[userAgent3g]);
			customPref.setEnabled (userAgent3g == 6);

		} else if (keyStr.compareTo("DOWN_USERAGENT_WF") == 0) {
			userAgentPref.setSummary(AppUtils.userAgents[userAgentWf]);
			customPref.setEnabled (userAgentWf == 6);

		} else if (keyStr.compareTo("DOWN_USERAGENT_3GWF") == 0) {
			userAgentPref.setSummary(AppUtils.userAgents[userAgent3gWf]);
			customPref.setEnabled (userAgent3gWf == 6);

		} else if (keyStr.compareTo("DOWN_CUSTOM") == 0) {
			customPref.setSummary(downCustom);

		} else if (keyStr.compareTo("DOWN_ADD") == 0) {
			downAddPref.setSummary(choiList[downAdd]);

		} else if (keyStr.compareTo("VIBR_ADD_2") == 0) {
			vibrAddPref.setSummary(vibrAdd == 0 ? getString(2131230839) :
				vibrAdd + " " + getString(2131230828));
			// Calls AppUtils.vibrate with the newly stored value immediately after the summary is
			// updated.
			AppUtils.vibrate(vibrAdd);

		} else if (keyStr.compareTo("VIBR_FUL_2") == 0) {
			vibrFullPref.setSummary(vibrFull == 0 ? getString(2131230839) :
				vibrFull + " " + getString(2131230828));
			AppUtils.vibrate(vibrFull);

		} else if (keyStr.compareTo("VIBR_ERR_2") == 0) {
			vibrErrPref.setSummary(vibrErr == 0 ? getString(2131230839) :
				vibrErr + " " + getString(2131230828));
			AppUtils.vibrate(vibrErr);

		} else if (keyStr.compareTo("WIFI_AUTO") == 0) {
			// Shows the toast only when the value differs from the one captured in onCreate.
			if (savedWifiAuto != wifiAuto) {
				AppUtils.showToast(2131230823);
			}

		} else if (keyStr.compareTo("SERV_FLAG") == 0) {
			if (savedServFlag != servFlag) {
				AppUtils.showToast(2131230823);
			}

			if (noteNotIcon && !servFlag) {
				DialogHelper.showPromptDialog (2);
			}

			// Switching the service off while servStop is 0 sets it to 11, stores it and updates
			// the slider's summary and default. Switching it back on while it is still 11 returns
			// it to 0. Any other value the user chose is left alone in both directions.
			if (!servFlag && servStop == 0) {
				servStop = 11;
				editor.putInt("SERV_STOP_2", servStop).commit();
				servStopPref.setSummary(getString(2131230840) + " " +
						servStop + " " + getString(2131230841));
				servStopPref.setDefaultValue(servStop);
			} else if (servFlag && servStop == 11) {
				servStop = 0;
				editor.putInt("SERV_STOP_2", servStop).commit();
				servStopPref.setSummary(getString(2131231017));
				servStopPref.setDefaultValue(servStop);
			}

			// The notification content choice stays usable while either the service flag or the
			// user notification flag is on.
			if (noteWinoPref != null)
				noteWinoPref.setEnabled(servFlag || usernotify);
			else if (noteWinoScreen != null)
				noteWinoScreen.setEnabled(servFlag || usernotify);

		} else if (keyStr.compareTo("NOTE_FLAG") == 0) {
			// Switching NOTE_FLAG off cancels the current notification through DownloadManager at
			// once, rather than waiting for the next update.
			if (!usernotify) DownloadManager.cancelNotify();

			if (noteWinoPref != null)
				noteWinoPref.setEnabled(servFlag || usernotify);
			else if (noteWinoScreen != null)
				noteWinoScreen.setEnabled(servFlag || usernotify);

		} else if (keyStr.compareTo("SERV_STOP_2") == 0) {
			servStopPref.setSummary(servStop == 0 ? getString(2131231017) :
				getString(2131230840) + " " + servStop + " " + getString(2131230841));

		} else if (keyStr.compareTo("EXTS_ARCHIVE_7") == 0) {
			// Only the summary is set here, because refresh at the top of this method has already
			// rebuilt extLists from the new text.
			archiveExtsPref.setSummary(archiveExts);

		} else if (keyStr.compareTo("EXTS_PROGRAM_7") == 0) {
			programExtsPref.setSummary(programExts);

		} else if (keyStr.compareTo("EXTS_VIDEO_7") == 0) {
			videoExtsPref.setSummary(videoExts);

		} else if (keyStr.compareTo("EXTS_MUSIC_7") == 0) {
			musicExtsPref.setSummary(musicExts);

		} else if (keyStr.compareTo("EXTS_IMAGE_7") == 0) {
			imageExtsPref.setSummary(imageExts);

		} else if (keyStr.compareTo("EXTS_TEXT_7") == 0) {
			textExtsPref.setSummary(textExts);

		} else if (keyStr.compareTo("PATH_ARCHIVE") == 0) {
			archivePathPref.setSummary(archivePathPref.pathSummary(archiveName));

		} else if (keyStr.compareTo("PATH_PROGRAM") == 0) {
			programPathPref.setSummary(programPathPref.pathSummary(programName));

		} else if (keyStr.compareTo("PATH_VIDEO") == 0) {
			videoPathPref.setSummary(videoPathPref.pathSummary(videoName));

		} else if (keyStr.compareTo("PATH_MUSIC") == 0) {
			musicPathPref.setSummary(musicPathPref.pathSummary(musicName));

		} else if (keyStr.compareTo("PATH_IMAGE") == 0) {
			imagePathPref.setSummary(imagePathPref.pathSummary(imageName));

		} else if (keyStr.compareTo("PATH_TEXT") == 0) {
			textPathPref.setSummary(textPathPref.pathSummary(textName));

		} else if (keyStr.compareTo("PATH_OTH") == 0) {
			othPathPref.setSummary(othPathPref.pathSummary(othName));

		} else if (keyStr.compareTo("NAME_ARCHIVE") == 0) {
			// A new category name changes three places: the path summary (built from the name),
			// the name row's summary and the screen title.
			archivePathPref.setSummary(archivePathPref.pathSummary(archiveName));
			archiveNamePref.setSummary(archiveName);
			archiveScreen.setTitle(archiveName);

		} else if (keyStr.compareTo("NAME_PROGRAM") == 0) {
			programPathPref.setSummary(programPathPref.pathSummary(programName));
			programNamePref.setSummary(programName);
			programScreen.setTitle(programName);

		} else if (keyStr.compareTo("NAME_VIDEO") == 0) {
			videoPathPref.setSummary(videoPathPref.pathSummary(videoName));
			videoNamePref.setSummary(videoName);
			videoScreen.setTitle(videoName);

		} else if (keyStr.compareTo("NAME_MUSIC") == 0) {
			musicPathPref.setSummary(musicPathPref.pathSummary(musicName));
			musicNamePref.setSummary(musicName);
			musicScreen.setTitle(musicName);

		} else if (keyStr.compareTo("NAME_IMAGE") == 0) {
			imagePathPref.setSummary(imagePathPref.pathSummary(imageName));
			imageNamePref.setSummary(imageName);
			imageScreen.setTitle(imageName);

		} else if (keyStr.compareTo("NAME_TEXT") == 0) {
			textPathPref.setSummary(textPathPref.pathSummary(textName));
			textNamePref.setSummary(textName);
			textScreen.setTitle(textName);

		} else if (keyStr.compareTo("NAME_OTH") == 0) {
			othPathPref.setSummary(othPathPref.pathSummary(othName));
			othNamePref.setSummary(othName);
			othScreen.setTitle(othName);

		} else if (keyStr.compareTo("COLR_THEM_2") == 0) {
			// Restarts only when the theme differs from the one used to build this screen. The
			// restart runs onCreate again, which takes a new snapshot.
			if (savedTheme != themeColor)
				restartActivity(this);

		} else if (keyStr.compareTo("COLR_MAIN_BLACK_2") == 0) {
			// Each colour key updates the row that onCreate built for it. Only one theme's rows
			// exist, and they stand in the shared fields mainColorPref through cretColorPref.
			mainColorPref.setSummary(colorToString(mainBlack));

		} else if (keyStr.compareTo("COLR_NAME_BLACK") == 0) {
			nameColorPref.setSummary(colorToString(nameBlack));

		} else if (keyStr.compareTo("COLR_INFO_BLACK") == 0) {
			infoColorPref.setSummary(colorToString(infoBlack));

		} else if (keyStr.compareTo("COLR_PROG_BLACK") == 0) {
			progColorPref.setSummary(colorToString(progBlack));

		} else if (keyStr.compareTo("COLR_BACK_BLACK") == 0) {
			backColorPref.setSummary(colorToString(backBlack));

		} else if (keyStr.compareTo("COLR_CRET_BLACK") == 0) {
			cretColorPref.setSummary(colorToString(cretBlack));

		} else if (keyStr.compareTo("COLR_MAIN_LIGHT_2") == 0) {
			mainColorPref.setSummary(colorToString(mainLight));

		} else if (keyStr.compareTo("COLR_NAME_LIGHT") == 0) {
			nameColorPref.setSummary(colorToString(nameLight));

		} else if (keyStr.compareTo("COLR_INFO_LIGHT") == 0) {
			infoColorPref.setSummary(colorToString(infoLight));

		} else if (keyStr.compareTo("COLR_PROG_LIGHT") == 0) {
			progColorPref.setSummary(colorToString(progLight));

		} else if (keyStr.compareTo("COLR_BACK_LIGHT") == 0) {
			backColorPref.setSummary(colorToString(backLight));

		} else if (keyStr.compareTo("COLR_CRET_LIGHT") == 0) {
			cretColorPref.setSummary(colorToString(cretLight));

		} else if (keyStr.compareTo("_TOPW_SIZE") == 0) {
			topwSizePref.setSummary(topwSize + " " + getString(2131230861));
			// Every top-window setting clears Back.serviceStarted after updating its summary,
			// including the TOPW_WINO keys, which have no summary of their own.
			Back.serviceStarted = false;

		} else if (keyStr.compareTo("_TOPW_HEIGHT") == 0) {
			topwHeightPref.setSummary(topwHeight + " " + getString(2131230861));
			Back.serviceStarted = false;

		} else if (keyStr.compareTo("_TOPW_WIDTH") == 0) {
			topwWidthPref.setSummary(topwWidth + " " + getString(2131230861));
			Back.serviceStarted = false;

		} else if (keyStr.compareTo("_TOPW_XCOORD") == 0) {
			topwXPref.setSummary(topwX + " " + getString(2131230861));
			Back.serviceStarted = false;

		} else if (keyStr.compareTo("_TOPW_YCOORD") == 0) {
			topwYPref.setSummary(topwY + " " + getString(2131230861));
			Back.serviceStarted = false;

		} else if (keyStr.compareTo("_TOPW_ALPHA") == 0) {
			topwAlphaPref.setSummary(topwAlpha + "%");
			Back.serviceStarted = false;

		} else if (keyStr.compareTo("TOPW_HORI") == 0) {
			topwHoriPref.setSummary(horiList[topwHori]);
			Back.serviceStarted = false;

		} else if (keyStr.compareTo("TOPW_VERT") == 0) {
			topwVertPref.setSummary(vertList[topwVert]);
			Back.serviceStarted = false;

		} else if (keyStr.compareTo("TOPW_FLAG") == 0) {
			Back.serviceStarted = false;

		} else if (keyStr.compareTo("TOPW_TCOLR") == 0) {
			topwTextColorPref.setSummary(colorToString(topwTextColor));
			Back.serviceStarted = false;

		} else if (keyStr.compareTo("TOPW_BCOLR") == 0) {
			topwBackColorPref.setSummary(colorToString(topwBackColor));
			Back.serviceStarted = false;

		} else if (keyStr.compareTo("TOPW_PCOLR") == 0) {
			topwProgColorPref.setSummary(colorToString(topwProgColor));
			Back.serviceStarted = false;

		} else if (keyStr.compareTo("TOPW_WINO1") == 0) {
			Back.serviceStarted = false;
		} else if (keyStr.compareTo("TOPW_WINO2") == 0) {
			Back.serviceStarted = false;
		} else if (keyStr.compareTo("TOPW_WINO3") == 0) {
			Back.serviceStarted = false;
		} else if (keyStr.compareTo("TOPW_WINO4") == 0) {
			Back.serviceStarted = false;
		} else if (keyStr.compareTo("TOPW_WINO5") == 0) {
			Back.serviceStarted = false;
		} else if (keyStr.compareTo("TOPW_WINO6") == 0) {
			Back.serviceStarted = false;

		} else if (keyStr.compareTo("SCHD_FLAG") == 0) {
			// Shows the planning notice only when the schedule is switched on and the notice is
			// enabled; refresh has already started the schedule.
			if (notePlaning && schdFlag)
				DialogHelper.showPromptDialog(3);

		} else if (keyStr.compareTo("SCHD_START") == 0) {
			schdStartPref.setSummary(schdStart);

		} else if (keyStr.compareTo("SCHD_STOP") == 0) {
			schdStopPref.setSummary(schdStop);

		} else if (keyStr.compareTo("BROW_HIST") == 0) {
			// Switching history off calls BrowserHistory.clear(1) straight away.
			if (!browHist)
				BrowserHistory.clear(1);

		} else if (keyStr.compareTo("BROW_LEFT") == 0) {
			// The left-side option is applied by asking Web to refresh its layout.
			Web.refreshLayout();

		} else if (keyStr.compareTo("POWR_STOP") == 0) {
			powrStopPref.setSummary(powrStop == 0 ? getString(2131231013) :
				getString(2131231014) + " " + powrStop + "%");
		}

	}

	@Override
	protected void onRestoreInstanceState (Bundle inState) {
		// A failed state restore ends the activity instead of throwing; the next launch builds the
		// screen again from stored values.
		try {
			super.onRestoreInstanceState(inState);
		} catch (Throwable e) {
			finish();
		}
	}

	@Override
	public boolean onPreferenceTreeClick (PreferenceScreen preferenceScreen, Preference preference) {

		// Nested screens open in their own dialogs. If the clicked row is such a screen and its
		// dialog exists, the dialog gets a new drawable from the activity background's
		// ConstantState, so the two windows do not share one drawable instance. Any failure while
		// styling is ignored, and the method always returns false.
		super.onPreferenceTreeClick(preferenceScreen, preference);

		// give nested screen dialogs the background of this activity
		if (preference != null)
		if (preference instanceof PreferenceScreen)
			if (((PreferenceScreen) preference).getDialog() != null) {
				try {
					((PreferenceScreen) preference)
					.getDialog()
					.getWindow()
					.getDecorView()
					.setBackgroundDrawable(getWindow().getDecorView().getBackground().getConstantState().newDrawable());
				} catch (Throwable e) {}
			}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The change listener is attached only while the screen is in front and detached again in
		// onPause.
		rootScreen.getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(this);
		// APath stores the download folder while this screen is paused
		downDirsPref.setSummary (downDirs);
	}

	@Override
	protected void onPause() {
		// Unregisters before super.onPause so no change is handled while paused, and dismisses any
		// open DialogHelper dialog.
		rootScreen.getSharedPreferences()
		.unregisterOnSharedPreferenceChangeListener(this);
		DialogHelper.dismissDialog();
		super.onPause();
	}

	/**
	 * 0 becomes "Transparent" and Color.BLACK becomes "0x000000". Any other value has Color.BLACK
	 * subtracted, is written in hex and upper-cased. Example: 0xFF3366CC minus 0xFF000000 gives
	 * 0x3366CC, shown as "0x3366CC".
	 */
	public static String colorToString(int color) {
		return color == 0 ? "Transparent" :
				color == Color.BLACK ? "0x000000" :
					"0x" + Integer.toHexString(color - Color.BLACK).toUpperCase();
	}

	static void restartActivity(Activity activity) {
		// Reuses the intent that started the activity, so the same screen opens again. The zero
		// transitions and FLAG_ACTIVITY_NO_ANIMATION around finish and startActivity hide the
		// swap.
		Intent intent = activity.getIntent();
		activity.overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.finish();
		activity.overridePendingTransition(0, 0);
		activity.startActivity(intent);
	}

	/**
	 * Runs on the import thread after an XML import: reloads the values and rebuilds the screen
	 * so its rows show them.
	 */
	static void afterXmlImport(Pref pref) {
		refresh();
		// The reload can run on the import thread, but finishing and starting an activity must
		// happen on the UI thread, so the restart is posted there.
		pref.runOnUiThread(() -> restartActivity(pref));
	}

	// screen that opens a selection dialog on devices below API 14
	private PreferenceScreen addActionScreen(PreferenceScreen root, int action) {
		// Uses the same row layout as addScreen. The action number chooses the title and the
		// dialog listener: 1 for next actions, 2 and 3 for window contents, 4 and 5 for the two
		// button sets, 6 for the wini choices.
		PreferenceScreen pref = getPreferenceManager().createPreferenceScreen(this);
		pref.setLayoutResource(2130903083);

		switch (action) {
		case 1:
			pref.setTitle(2131230842);
			pref.setOnPreferenceClickListener(new DownNextDialogClickListener (this));
			break;

		case 2:
			pref.setTitle(2131230951);
			pref.setOnPreferenceClickListener(new NoteWinoDialogClickListener (this));
			break;

		case 3:
			pref.setTitle(2131230951);
			pref.setOnPreferenceClickListener(new TopwDialogClickListener (this));
			break;

		case 4:
			pref.setTitle(2131231053);
			pref.setOnPreferenceClickListener(new ColorButtonDialogClickListener (this));
			break;

		case 5:
			pref.setTitle(2131231053);
			pref.setOnPreferenceClickListener(new ColorButtonDialog2ClickListener (this));
			break;

		case 6:
			pref.setTitle(2131231007);
			pref.setOnPreferenceClickListener(new ColorWinoDialogClickListener (this));
			break;

		// Any other number adds an untitled row without a click listener.
		default:
			break;
		}

		root.addPreference(pref);
		return pref;
	}

	/*
	 * values of the active download profile
	 */
	public static int getLoads() {
		// Profiles on picks by network: mobile gives loads3g, otherwise loadsWf. Profiles off
		// always gives loads3gWf. Example: downProfFlag false on mobile still returns loads3gWf.
		// The getters below use the same rule.
		return downProfFlag ?
			(AppUtils.isMobile() ? loads3g : loadsWf) :
				 loads3gWf;
	}
	public static int getThreads() {
		return downProfFlag ?
			(AppUtils.isMobile() ? threads3g : threadsWf) :
				 threads3gWf;
	}
	public static int getSpeed() {
		return downProfFlag ?
			(AppUtils.isMobile() ? speed3g : speedWf) :
				 speed3gWf;
	}
	public static int getMinSize() {
		return downProfFlag ?
			(AppUtils.isMobile() ? minSize3g : minSizeWf) :
				 minSize3gWf;
	}
	public static int getErrors() {
		return downProfFlag ?
			(AppUtils.isMobile() ? errors3g : errorsWf) :
				 errors3gWf;
	}
	public static int getTimeout() {
		return downProfFlag ?
			(AppUtils.isMobile() ? timeout3g : timeoutWf) :
				 timeout3gWf;
	}
	public static int getUserAgent() {
		return downProfFlag ?
			(AppUtils.isMobile() ? userAgent3g : userAgentWf) :
				 userAgent3gWf;
	}
	public static int getAlgorithm() {
		return downProfFlag ?
			(AppUtils.isMobile() ? algorithm3g : algorithmWf) :
				 algorithm3gWf;
	}

	/**
	 * Stores into the same set the getter reads at this moment, under the matching key. It uses
	 * putInt to match the getInt in loadPrefs, and AppUtils.prefsEditor rather than the static
	 * editor.
	 */
	public static void setLoads(int val) {
		String key;
		if (downProfFlag) {
			if (AppUtils.isMobile()) {
				key = "DOWN_LOADS_3G";
				loads3g = val;
			} else {
				key = "DOWN_LOADS_WF";
				loadsWf = val;
			}
		} else {
			key = "DOWN_LOADS_3GWF";
			loads3gWf = val;
		}
		AppUtils.prefsEditor().putInt(key, val).commit();
	}

	public static void setThreads(int val) {
		String key;
		if (downProfFlag) {
			if (AppUtils.isMobile()) {
				key = "DOWN_THREADS_3G";
				threads3g = val;
			} else {
				key = "DOWN_THREADS_WF";
				threadsWf = val;
			}
		} else {
			key = "DOWN_THREADS_3GWF";
			threads3gWf = val;
		}
		AppUtils.prefsEditor().putInt(key, val).commit();
	}

	public static void setSpeed(int val) {
		String key;
		if (downProfFlag) {
			if (AppUtils.isMobile()) {
				key = "_DOWN_SPEED_3G";
				speed3g = val;
			} else {
				key = "_DOWN_SPEED_WF";
				speedWf = val;
			}
		} else {
			key = "_DOWN_SPEED_3GWF";
			speed3gWf = val;
		}
		AppUtils.prefsEditor().putInt(key, val).commit();
	}

	/**
	 * Same choice of set as setLoads. The value is stored as a string because loadPrefs reads the
	 * algorithm keys with getString; an int stored under such a key would make getString throw
	 * ClassCastException.
	 */
	public static void setAlgorithm(int val) {
		String key;
		if (downProfFlag) {
			if (AppUtils.isMobile()) {
				key = "DOWN_ALGORITM_3G";
				algorithm3g = val;
			} else {
				key = "DOWN_ALGORITM_WF";
				algorithmWf = val;
			}
		} else {
			key = "DOWN_ALGORITM_3GWF";
			algorithm3gWf = val;
		}
		AppUtils.prefsEditor().putString(key, val + "").commit();
	}

	public static void saveNoteSettings() {
		// All nine notice flags are written from the static fields in one commit, so they are
		// stored together.
		SharedPreferences.Editor prefs = AppUtils.prefsEditor();
		prefs.putBoolean("NOTE_BIGSIZE", noteBigSize);
		prefs.putBoolean("NOTE_BADLINK", noteBadLink);
		prefs.putBoolean("NOTE_SETBROW", noteSetBrow);
		prefs.putBoolean("NOTE_URLBROW", noteUrlBrow);
		prefs.putBoolean("NOTE_NOTICON", noteNotIcon);

		prefs.putBoolean("NOTE_PLANING", notePlaning);
		prefs.putBoolean("NOTE_NEWFILE", noteNewFile);
		prefs.putBoolean("NOTE_KITKATE", noteKitkat);

		prefs.putBoolean("NOTE_SMARTDL", noteSmartDl);

		prefs.commit();
	}

	/**
	 * Reads only the theme key, without the full reload that loadPrefs does.
	 */
	public static void loadTheme() {
		themeColor = Integer.parseInt( AppUtils.getPreferences().getString("COLR_THEM_2","1") );
	}

	/*
	 * Rate APP Dialog
	 */
	public static int getRateApp() {
		// Returns 9 if INTER_CLICKS is above 0 or MAIN_APP1 is above 3; otherwise returns the
		// stored RATE_APP5, which is 0 when unset. Example: MAIN_APP1 3.5 gives 9 whatever
		// RATE_APP5 holds.
		return AppUtils.getPreferences().getInt("INTER_CLICKS", 0) > 0 ||
				AppUtils.getPreferences().getFloat("MAIN_APP1", 0) > 3 ? 9 :
					AppUtils.getPreferences().getInt("RATE_APP5", 0);
	}

	public static void setRateApp(int val) {
		AppUtils.prefsEditor()
		.putInt("RATE_APP5", val).commit();
	}

	/*
	 * Rate ADS Dialog
	 */
	public static int getRateAds() {
		// Returns 9 while MAIN_ADS2 is true; otherwise returns RATE_ADS11, which is 0 when unset.
		return AppUtils.getPreferences().getBoolean("MAIN_ADS2", false) ? 9 :
				AppUtils.getPreferences().getInt("RATE_ADS11", 0);
	}

	public static void setRateAds(int val) {
		AppUtils.prefsEditor()
		.putInt("RATE_ADS11", val).commit();
	}

	/**
	 * Stores the float that getRateApp compares against 3.
	 */
	public static void setMainApp(float val) {
		AppUtils.prefsEditor()
		.putFloat("MAIN_APP1", val).commit();
	}
}

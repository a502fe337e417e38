/*
 * Supplies a complete, self-contained HTML page of service terms as one static string. Its CSS is
 * inlined and it has no scripts or external resources, so the text can be shown without any
 * further loading.
 */
package com.welvaren.sdk.base.data;

/**
 * Serves only as a holder for the page text: it declares no methods, and code reads the field
 * statically without creating an instance.
 */
public class WebProtocolString {
	/**
	 * The field is public, static and not final, so any code can replace the page at run time. The
	 * text opens with a line break before the doctype, uses CRLF line endings, declares UTF-8 for
	 * its Chinese title, and fixes the viewport at scale 1.0 with zooming off. Its CSS resets
	 * margins and sets the root font size to 62.5%, so with a 16px default 1rem is 10px and .wrap
	 * text at 1.1rem renders at 11px. The body has an opening paragraph and three headed sections.
	 */
	public static String protocolString = "\r\n" + 
			"<!DOCTYPE html>\r\n" + 
			"<html lang=\"en\">\r\n" + 
			"<head>\r\n" + 
			"    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\r\n" + 
			"    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">  \r\n" + 
			"    <meta name=\"apple-mobile-web-app-capable\" content=\"yes\" />\r\n" + 
			"    <meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\" />\r\n" + 
			"    <meta name=\"format-detection\" content=\"telphone=no, email=no\" />\r\n" + 
			"    <title>用户协议</title>\r\n" + 
			"    <style type=\"text/css\" media=\"screen\">\r\n" + 
			"        /*reset*/\r\n" + 
			"        body, div, dl, dt, dd, ul, ol, li, h1, h2, h3, h4, h5, h6, pre, code, form, fieldset, legend, input, textarea, p, blockquote, th, td {margin: 0;padding: 0;font-size: 100%;box-sizing:border-box; -webkit-box-sizing:border-box;} \r\n" + 
			"        html {font-size: 62.5%;}\r\n" + 
			"        body{font-family:\"Microsoft YaHei\", \"Helvitica\", \"Verdana\", \"Arial\", \"san-serif\"; line-height: 1.5; -webkit-text-size-adjust:none; }\r\n" + 
			"        h1,h2,h3,h4,h5 {font-weight: normal;}\r\n" + 
			"        ul,li{ list-style:none;}\r\n" + 
			"        em,i{font-style: normal;}\r\n" + 
			"        a{ -webkit-user-select:none; -webkit-user-drag:none;text-decoration: none}\r\n" + 
			"        html * {-webkit-tap-highlight-color:rgba(0,0,0,0);}\r\n" + 
			"        img{ max-width: 100%;border: 0;vertical-align: middle}\r\n" + 
			"        input,button,select,textarea{outline:none;border:0 none;}\r\n" + 
			"        textarea { resize:none; overflow-y: auto; }\r\n" + 
			"\r\n" + 
			"        .wrap {\r\n" + 
			"            padding: 9px; font-size: 1.1rem;color: #737373;\r\n" + 
			"        }\r\n" + 
			"        h2 {color: #F66900;font-weight: bold;text-indent: 0.5em;}\r\n" + 
			"        p {text-indent: 2em;}\r\n" + 
			"    </style>\r\n" + 
			"</head>\r\n" + 
			"<body>\r\n" + 
			"    <div class=\"wrap\">\r\n" + 
			"        <p>\r\n" + 
			"            PLEASE READ THESE TERMS OF SERVICE CAREFULLY BEFORE USING OUR SERVICES. This Statement of Rights and Responsibilities (\"Statement,\" \"Terms\") derives from the ExampleGames Principles, and is our terms of service that governs our relationship with users and others who interact with ExampleGames, as well as ExampleGames brands, products and services, which we call the “ExampleGames Services” or “Services”. By using or accessing the ExampleGames Services, you agree to this Statement, as updated from time to time. PLEASE READ THE FOLLOWING INFORMATION CAREFULLY. IF YOU DO NOT AGREE TO THE TERMS AND CONDITIONS OF THIS AGREEMENT, PROMPTLY EXIT THIS PAGE AND STOP ACCESSING THE SERVICES.\r\n" + 
			"        </p>\r\n" + 
			"        <h2>Rules of Account:</h2>\r\n" + 
			"        <p>\r\n" + 
			"            (1) Passwords and Security: At the time your Account is opened, you must select a password. You are responsible for maintaining the confidentiality of your password and you are responsible for any harm resulting from your disclosure or allowing the disclosure of your password or from use by any person of your password to gain access to your Account and Account ID. At no time should you respond to an online request for a password. We will never ask for your password offline or online, except that you will be required to enter your password as part of the log-on process, or when you are requesting us to perform certain service that requires your password authentication, in which case you will only send your password to our designated email address or our Web Site.\r\n" + 
			"            You agree to (i) notify us immediately if you are aware or reasonably suspect of any unauthorized use of your Account or password, and (ii) ensure that you exit from your Account at the end of each session.\r\n" + 
			"        </p>\r\n" + 
			"        <p>\r\n" + 
			"            (2) Account ID: At the time your Account is opened, you may be required to choose a name to identify yourself (your \"Account ID\").\r\n" + 
			"            You may not select as your Account ID a name which violates any third party's trademark right, copyright, or other proprietary right, or which may mislead others to believe you to be an employee of ours, or which we deem in our sole discretion to be vulgar or otherwise offensive.\r\n" + 
			"            We reserve the right to delete, or to change, or terminate or suspend access through, any vulgar or otherwise offensive Account ID. <br />\r\n" + 
			"            We reserve the right to delete, or to change, or terminate or suspend access through, any vulgar or otherwise offensive Account ID. <br />\r\n" + 
			"            You are solely liable for all activities conducted through your Account or under your Account ID.\r\n" + 
			"        </p>\r\n" + 
			"        <p>\r\n" + 
			"           (3) Account: You agree that you do not own or have any property interest in the Account, the characters we store on our servers, the Free Game Resource or Premium Game Resource in the Account, or any other intellectual property or data which the ExampleGames Games, Software, other Services, servers and Accounts are comprised of, are properties of ours and/or our licensors and/or any relevant third party platform. All rights in and to the ExampleGames Games, characters, the Free Game Resource and Premium Game Resource, Software, other Services, servers and ExampleGames Accounts shall inure to our benefit. We reserve all rights to maintain, manage, consolidate, switch, migrate, terminate, dispose and administer our servers for the provision of the Services as we may deem fit in our sole discretion without any liability to you whatsoever. \r\n" + 
			"        </p>\r\n" + 
			"        <p>\r\n" + 
			"            (4) Character Name: In order to use the Services, you may be required to create a character for certain ExampleGames Games and choose a name for your character to identify your character to other Users (your \"Character Name\"). You may not select as your Character Name, a name that:<br />\r\n" + 
			"            (i) impersonates another person, whether another User, Non-Player Character (“NPC”) or game master or otherwise;(ii) may mislead others to believe you to be an employee of ours,(iii) is or may be illegal or protected by trade mark, copyright, or other proprietary right, or cause confusion;(iv) may be rude, humiliating, defamatory, vulgar, hurtful, threatening, abusive, obscene, libelous, hateful, offensive or racially, ethnically or otherwise objectionable including any name that is sexual in nature;(v) comprises of invalid characters or special characters or phrases or sentences or gibberish; or(vi) we otherwise deem, in our sole discretion, inappropriate, regardless of our software’s ability to disallow such names.\r\n" + 
			"        </p>\r\n" + 
			"        <h2>Rules of Games:</h2>\r\n" + 
			"        <p>\r\n" + 
			"            You agree that your use of the Service shall be lawful and that you will comply with the usage rules. In furtherance of the foregoing, and as an example and not as a limitation, you agree not to use the Service in order to:\r\n" + 
			"        </p>\r\n" + 
			"        <p>\r\n" + 
			"            (1) post, upload, transmit or otherwise disseminate information that is obscene, indecent, vulgar, pornographic, sexual or otherwise objectionable\r\n" + 
			"        </p>\r\n" + 
			"        <p>\r\n" + 
			"            (2) defame, libel, ridicule, mock, stalk, threaten, harass, intimidate or abuse anyone, hatefully, racially, ethnically or, in a reasonable person’s view, otherwise offensive or objectionable\r\n" + 
			"        </p>\r\n" + 
			"        <p>\r\n" + 
			"            (3) upload or transmit (or attempt to upload or transmit) files that contain viruses, Trojan horses, worms, time bombs, cancelbots, corrupted files or data, or any other similar software or programs that may damage the operation of the Service or other users’ computers\r\n" + 
			"        </p>\r\n" + 
			"        <p>\r\n" + 
			"            (4) violate the contractual, personal, intellectual property or other rights of any party including using, uploading, transmitting, distributing, or otherwise making available any information made available through the Service in any manner that infringes any copyright, trademark, patent, trade secret, or other right of any party (including rights of privacy or publicity)\r\n" + 
			"        </p>\r\n" + 
			"        <p>\r\n" + 
			"            (5) attempt to obtain passwords or other private information from other members\r\n" + 
			"        </p>\r\n" + 
			"        <p>\r\n" + 
			"            (6) improperly use support channels or complaint buttons to make false reports to ExampleGames\r\n" + 
			"        </p>\r\n" + 
			"        <p>\r\n" + 
			"            (7) develop, distribute, or publicly inform other members of “auto” software programs, “macro” software programs or other “cheat utility” software program or applications in violation of the applicable License Agreements\r\n" + 
			"        </p>\r\n" + 
			"        <p>\r\n" + 
			"            (8) exploit, distribute or publicly inform other members of any game error, miscue or bug which gives an unintended advantage\r\n" + 
			"        </p>\r\n" + 
			"        <p>\r\n" + 
			"            (9) violate any applicable laws or regulations, or promote or encourage any illegal activity including, but not limited to, hacking, cracking or distribution of counterfeit software, or cheats or hacks for the Service\r\n" + 
			"        </p>\r\n" + 
			"        <p>\r\n" + 
			"            We reserve the right to delete, or to change, or terminate or suspend access through, any vulgar or otherwise offensive Account ID.\r\n" + 
			"        </p>\r\n" + 
			"        <h2>Force Majeure:</h2>\r\n" + 
			"        <p>ExampleGames shall not be liable for any delay or failure to perform resulting from causes outside the reasonable control of ExampleGames, including without limitation any failure to perform hereunder due to unforeseen circumstances or cause beyond ExampleGames’s control such as acts of God, war, terrorism, riots, embargoes, acts of civil or military authorities, fire, floods, accidents, strikes, or shortages of transportation facilities, fuel, energy, labor or materials.</p>\r\n" + 
			"    </div>\r\n" + 
			"</body>\r\n" + 
			"</html>";
}

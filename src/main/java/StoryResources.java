/*
 * Maps negative location ids (-1 to -12) to names, background and portrait images, dialogue lines
 * with matching speaker codes, and ending images and texts. Most of the text and speaker choices
 * read static fields of GameScreen at call time, such as phase, day, choice, stamina, money and
 * the various progress flags. Because of this, the same id can give a different result after any
 * of those fields change. Images come from ResourceLoader by resource name, either as a single
 * image or as an array of fixed-size frames. The class keeps no state of its own.
 */
import javax.microedition.lcdui.Image;

/**
 * 故事资源类：地点名称、图片、对话文本与结局文本
 */
public final class StoryResources {

	// ==================== 地点名称 ====================

	/** 根据地点ID获取名称 */
	public static String getLocationName(int locationId) {
		// Only the twelve negative ids from -1 to -12 have names; 0, positive ids and any other
		// value fall through to null.
		switch (locationId) {
			case -1: return "自宅";
			case -2: return "赌场";
			case -3: return "礼品店";
			case -4: return "龙凤楼";
			case -5: return "精武门";
			case -6: return "小吃铺";
			case -7: return "万寿堂";
			case -8: return "私塾";
			case -9: return "城门口";
			case -10: return "王员外家";
			case -11: return "小贩";
			case -12: return "城墙根";
			default: return null;
		}
	}

	// ==================== 位置图片 ====================

	/** 根据地点ID获取对应的背景图片 */
	public static Image getLocationImage(int locationId) {
		// Two pairs of ids share a background: -12 and -6 both load "eating", and -11 and -3 both
		// load "giftscreen". Ids outside -1 to -12 return null.
		switch (locationId) {
			case -12: return ResourceLoader.loadImage("eating");
			case -11: return ResourceLoader.loadImage("giftscreen");
			case -10: return ResourceLoader.loadImage("zhanglaocaiscreen");
			case -9: return ResourceLoader.loadImage("citygatescreen");
			case -8: return ResourceLoader.loadImage("collegescreen");
			case -7: return ResourceLoader.loadImage("drugstorescreen");
			case -6: return ResourceLoader.loadImage("eating");
			case -5: return ResourceLoader.loadImage("trainningscreen");
			case -4: return ResourceLoader.loadImage("furongscreen");
			case -3: return ResourceLoader.loadImage("giftscreen");
			case -2: return ResourceLoader.loadImage("betscreen");
			case -1: return ResourceLoader.loadImage("home");
			default: return null;
		}
	}

	/** 根据地点ID获取NPC图片 */
	public static Image getNpcImage(int locationId) {
		// Only nine ids have a portrait. Ids -1, -9 and -11, and any unknown id, return null, so a
		// caller must handle a null image. Ids -12 and -2 share the "niuer" portrait.
		switch (locationId) {
			case -12: return ResourceLoader.loadImage("niuer");
			case -10: return ResourceLoader.loadImage("zhanglaocai");
			case -8: return ResourceLoader.loadImage("xuxian");
			case -7: return ResourceLoader.loadImage("bainiangzi");
			case -6: return ResourceLoader.loadImage("xiaochi");
			case -5: return ResourceLoader.loadImage("ayong");
			case -4: return ResourceLoader.loadImage("cuier");
			case -3: return ResourceLoader.loadImage("gift");
			case -2: return ResourceLoader.loadImage("niuer");
			default: return null;
		}
	}

	/** 获取头像图片（40x40 精灵图） */
	public static Image[] getHeadImages() {
		// The loader receives the frame width and height (40 by 40) and returns the frames as an
		// array.
		return ResourceLoader.loadImageFrames("head", 40, 40);
	}

	/** 获取阿强图片 */
	public static Image getAqiangImage() {
		return ResourceLoader.loadImage("aqiang");
	}

	/** 获取招牌图片 */
	public static Image getBoardImage() {
		return ResourceLoader.loadImage("board");
	}

	/** 获取箭头图片 */
	public static Image getArrowImage() {
		return ResourceLoader.loadImage("jiantou");
	}

	/** 获取提示板图片 */
	public static Image getInfoBoardImage() {
		return ResourceLoader.loadImage("infoboard");
	}

	/** 获取城市图片（上层，16x16 精灵图） */
	public static Image[] getCityUpImages() {
		// The upper and lower city layers and the ground all use 16 by 16 frames, so tiles from
		// all three share one grid size.
		return ResourceLoader.loadImageFrames("cityUp", 16, 16);
	}

	/** 获取城市图片（下层，16x16 精灵图） */
	public static Image[] getCityDownImages() {
		return ResourceLoader.loadImageFrames("cityDown", 16, 16);
	}

	/** 获取地面图片（16x16 精灵图） */
	public static Image[] getGroundImages() {
		return ResourceLoader.loadImageFrames("ground", 16, 16);
	}

	/** 获取人物图片（15x30 精灵图） */
	public static Image[] getPersonImages() {
		// Person frames are taller than they are wide: 15 wide and 30 high.
		return ResourceLoader.loadImageFrames("person", 15, 30);
	}

	/** 获取鸟类图片（34x20 精灵图） */
	public static Image[] getBirdImages() {
		// Bird frames are 34 wide and 20 high.
		return ResourceLoader.loadImageFrames("bird", 34, 20);
	}

	/** 获取云图片 */
	public static Image getCloudImage() {
		return ResourceLoader.loadImage("yun");
	}

	/** 获取封面图片 */
	public static Image getCoverImage() {
		return ResourceLoader.loadImage("cover");
	}

	/** 获取背景图片 */
	public static Image getBackImage() {
		return ResourceLoader.loadImage("back");
	}

	/** 获取龙凤楼邀入屋内时的人物图片 */
	public static Image getSpecialPortraitImage() {
		return ResourceLoader.loadImage("xx");
	}

	/** 获取结局背景图片 */
	public static Image getEndingImage() {
		// The stamina test runs first, and the phase tests can then overwrite its result, so phase
		// 2 or 3 takes priority over "dead". For example, stamina 0 with phase 3 returns
		// "end_lonely". Positive stamina with any other phase returns null.
		Image endImg = null;
		if (GameScreen.stamina <= 0) {
			endImg = ResourceLoader.loadImage("dead");
		}
		if (GameScreen.phase == 2) {
			endImg = ResourceLoader.loadImage("end_marriage");
		} else if (GameScreen.phase == 3) {
			endImg = ResourceLoader.loadImage("end_lonely");
		}
		return endImg;
	}

	// ==================== 对话文本 ====================

	/** 根据地点ID和游戏状态获取对话文本数组 */
	public static String[] getDialogLines(int locationId) {
		// `line` holds the reply that `choice` picks. When `choice` is neither 0 nor 1, `line`
		// stays null and the array built below carries a null entry.
		String[] lines = null;
		String line = null;

		switch (locationId) {
			case -1: // 自宅
				if (GameScreen.phase == 1) {
					String[] hintLines = null;
					// The four day ranges (up to 7, 8 to 14, 15 to 21, above 21) cover every int,
					// so hintLines is always set before it is indexed below. For example, day 10
					// picks the second pair of hints.
					if (GameScreen.day <= 7) {
						hintLines = new String[] {
							"王员外对也有意思了，我要抓紧才行",
							"万寿堂小白菜和私塾杨乃武挺般配的样子"
						};
					}
					if (GameScreen.day > 7 && GameScreen.day <= 14) {
						hintLines = new String[] {
							"王员外去龙凤楼越来越频繁了，他受得了么？",
							"洪老板店里有些不太平啊。"
						};
					}
					if (GameScreen.day > 14 && GameScreen.day <= 21) {
						hintLines = new String[] {
							"王员外打听赎身的事了，这个老不死的。",
							"礼品店老板好象有心事……"
						};
					}
					if (GameScreen.day > 21) {
						hintLines = new String[] {
							"王员外要给赎身了！我得抢在他前面！",
							"明后天私塾要举办赛诗会，精武门有比武大会，有很多奖金，这是好机会，错过可就完了。"
						};
					}
					if (GameScreen.choice == 0) line = "好累啊，休息一天吧。";
					if (GameScreen.choice == 1) line = "吃点啥补补身子。";
					// The array holds two hints, then an entry made of two underscore-separated
					// labels, then the reply picked by choice 0 or 1.
					lines = new String[] {
						hintLines[0],
						hintLines[1],
						"_休息_使用道具",
						line
					};
				}
				// Phase 3 gives a fixed three-line lament with no options. Phases 0 and 2 leave
				// this location with null.
				if (GameScreen.phase == 3) {
					lines = new String[] {
						"唉，还是没赶在王员外之前凑够钱……",
						"要被王员外纳去了……让我有什么脸去见啊……",
						"要是上天能再给我一次机会，我一定更加努力，一定要实现我的愿望！！！"
					};
				}
				break;

			case -2: // 赌场
				if (GameScreen.phase == 1) {
					Object genericResult = null;
					String resultText = null;

					String openText;
					// A giftProgress below 2 gives the loud public call; 2 or more gives the short
					// casual offer. The same field selects the stages at location -12.
					if (GameScreen.giftProgress < 2) {
						openText = "买大小了！都来下注啊！";
					} else {
						openText = "玩两把？";
					}

					// A sum above 9 is big, and choice 0 bets big. For example, 2+3+6=11 is big,
					// so choice 0 wins and gets the 400 line. A sum of 3+3+3=9 is small, so only
					// choice 1 wins.
					int sum = GameScreen.dice1 + GameScreen.dice2 + GameScreen.dice3;
					boolean isGreat = (sum > 9);
					// The result text is worked out even at diceStage 0, but only the diceStage 1
					// array uses it.
					boolean playerWins = (GameScreen.choice == (isGreat ? 0 : 1));

					if (playerWins) {
						resultText = "这是你赢的钱，手气不错嘛！400金。";
					} else if (!playerWins) {
						resultText = "庄家赢了，钱拿来。200金我收下了。";
					}

					// At diceStage 0, choice 0 ends at the option entry and choice 1 adds a
					// farewell. At diceStage 1 the array runs opening, stake, first options, bet
					// prompt, big/small options, reveal, dice line and result. Any other diceStage
					// leaves null.
					if (GameScreen.diceStage == 0) {
						if (GameScreen.choice == 0) {
							lines = new String[] { openText, "每注200金。", "_下注_离开" };
						}
						if (GameScreen.choice == 1) {
							lines = new String[] { openText, "每注200金。", "_下注_离开", "慢走，记得再来噢！" };
						}
					} else if (GameScreen.diceStage == 1) {
						lines = new String[] {
								openText, "每注200金。", "_下注_离开",
								"压大压小啦！", "_压大_压小",
								"开啦！……",
								GameScreen.dice1 + "点，" + GameScreen.dice2 + "点，" + GameScreen.dice3 + "点，" + sum + "点," + (sum > 9 ? "大" : "小") + "啦。",
								resultText
						};
					}
				}
				break;

			case -3: // 礼品店
				if (GameScreen.phase == 1) {
					// With marriageStage 2 or 3, the selling offer and its replies are shown only
					// while itemTable[8][1] is positive. The search request needs days 21 to 28 with
					// marriageStage below 2.
					if (GameScreen.marriageStage >= 2 && GameScreen.marriageStage <= 3
							&& GameScreen.itemTable[8][1] > 0) {
						// This test must stay identical to the one that builds the array below;
						// otherwise the sell replies would be paired with the wrong offer.
						if (GameScreen.choice == 0) line = "好吧，转手给你了。";
						if (GameScreen.choice == 1) line = "不卖，我好不容易找来的，我要送给。";
					} else {
						if (GameScreen.choice == 0) line = "随便挑随便选！";
						if (GameScreen.choice == 1) line = "看不上么？";
					}
					if (GameScreen.marriageStage >= 2 && GameScreen.marriageStage <= 3
							&& GameScreen.itemTable[8][1] > 0) {
						lines = new String[] {
							"你有夜明珠了啊！卖给我吧，我出3000两！",
							"_卖_不卖",
							line
						};
					} else if (GameScreen.day >= 21 && GameScreen.day <= 28 && GameScreen.marriageStage < 2) {
						lines = new String[] {
							"夜明珠是好东西，不知哪里有。",
							"帮你找找看",
							"好！你要是有的话价格不会亏待你！",
							"好。",
							"送心上人吧？我这儿的东西最合适了！",
							"_买礼品_没事",
							line,
							"多谢惠顾。"
						};
					} else {
						lines = new String[] {
							"送心上人吧？我这儿的东西最合适了！",
							"_买礼品_没事",
							line
						};
					}
				}
				break;

			case -4: // 龙凤楼
				// Phase 0 always gives the fixed six-line proposal scene, with no options and no
				// dependence on choice.
				if (GameScreen.phase == 0) {
					lines = new String[] {
							"，我真的喜欢你。嫁给我吧！",
							"我只是个青楼女子，不值得你这样。而且要娶我还要帮我赎身,那可是一大笔钱啊，你承受不起的。我们还是继续这样吧。",
							"不行，我一定要帮你赎身，我要过只有我们两个的生活。要多少钱才能帮你赎身？",
							"一万两……太多了，太难了……",
							"不，放心好了，我会处理好的。一定要等我。",
							"恩，我会等你的！"
					};
				} else if (GameScreen.phase == 1) {
					String staminaLine = null;
					// The stamina bands are above 70, 51 to 70, 31 to 50, and 2 to 30. A stamina
					// of 1 or less leaves staminaLine null. For example, stamina 60 picks the
					// second warning.
					if (GameScreen.stamina > 70) {
						staminaLine = "恩～～好棒啊。你好厉害啊！";
					} else if (GameScreen.stamina > 50) {
						staminaLine = "要注意身体啊！";
					} else if (GameScreen.stamina > 30) {
						staminaLine = "没有精神啊，怎么了你？";
					} else if (GameScreen.stamina > 1) {
						staminaLine = "下次这样你就不要来了！";
					}

					String giftLine = null;
					// The branches are tested in a fixed order. First comes the ransom scene,
					// which needs affection 100 or more and money 10000 or more, even on a day
					// divisible by 7. Next, days 7, 14, 21, 28 and so on give the free visit.
					// Otherwise affection of 100 or more is turned away. The remaining cases pay
					// an entry fee: 500 when money is below 10000, and 1000 from 10000 up.
					if (GameScreen.affection >= 100 && GameScreen.money >= 10000) {
						if (GameScreen.choice == 0) {
							lines = new String[] {
									"终于攒够钱了，今天要给赎身么？",
									"_赎身_再等等",
									"，我终于等到这一天了，可以把你娶回家了！",
									"真的么？攒够钱替我赎身了么？",
									"是么？一万两可不是小数目。",
									"当然是真的，这是一万两银票。收好了，我要带走了。",
									"我好开心啊……谢谢妈妈的养育之恩，女儿要走了……",
									"唉，在外面好好生活，过不下去了再回来，这儿的家随时给你准备着……",
									"走吧，……",
									"恩……"
							};
						}
						if (GameScreen.choice == 1) {
							lines = new String[] {
									"终于攒够钱了，今天要给赎身么？",
									"_赎身_再等等"
							};
						}
					} else if (GameScreen.day % 7 == 0) {
						if (GameScreen.choice == 0) {
							giftLine = "挑个什么送给呢？";
							// selectedItem 0 or 1 gets the pleased reply, 2 to 4 the delighted
							// one, and 5 a refusal. Any other value leaves line null.
							if (GameScreen.selectedItem == 0 || GameScreen.selectedItem == 1) line = "我很喜欢～～";
							if (GameScreen.selectedItem >= 2 && GameScreen.selectedItem <= 4) line = "你真好！怎么知道我最想要这个呢？";
							if (GameScreen.selectedItem == 5) line = "这么破，我不要。";
						}
						if (GameScreen.choice == 1) {
							giftLine = "，我每天都想着你，好想早点和你一起过向往的日子。";
							line = "加油，很快就会实现的……";
						}
						// The extended scene with the secret savings needs affection of 100 or
						// more. Money of 10000 or more with that affection would already have
						// taken the ransom branch, so the extended version appears only while
						// money is below 10000.
						if (GameScreen.affection < 100) {
							lines = new String[] {
									"，还好么？",
									"看到你我好高兴啊！",
									"_送礼物_聊天",
									giftLine,
									line,
									"随我到屋里去吧～～～",
									staminaLine,
									"我全靠你了！要救我出去啊！"
							};
						} else if (GameScreen.affection >= 100) {
							lines = new String[] {
									"，还好么？",
									"看到你我好高兴啊！",
									"_送礼物_聊天",
									giftLine,
									line,
									"随我到屋里去吧～～～",
									staminaLine,
									"我全靠你了！要救我出去啊！",
									"这些天辛苦你了啊！",
									"不要说这些，，为了你都值得啊。",
									"这是我偷偷赞下的，你拿着吧。",
									"我不能要……",
									"拿着吧，凑足了钱才好救我出去啊。",
									"恩，我一定会加倍努力，早点把你赎出来的。相信我……",
									"恩，那接下来就专心打工吧，暂时别到我这里来了，我要准备一下，希望很快就能实现……",
									"好的，我先走了，过不了几天我就会带够钱再来得。"
							};
						}
					} else if (GameScreen.affection >= 100) {
						lines = new String[] {
								"不是让你暂时不要来了么，好好用心赚钱，我也被你们感动了，别让失望。"
						};
					} else if (GameScreen.money < 10000) {
						if (GameScreen.choice == 0) {
							lines = new String[] {
									"想见么？拿500两来，没钱免谈。",
									"_付钱_离开",
									"进去吧，有钱就行啊。",
									"，还好么？",
									"随我到屋里去吧～～～",
									staminaLine,
									"我全靠你了！要救我出去啊！"
							};
						}
						if (GameScreen.choice == 1) {
							lines = new String[] {
									"想见么？拿500两来，没钱免谈。",
									"_付钱_离开",
									"滚！别碍着我做生意！"
							};
						}
					} else if (GameScreen.money >= 10000) {
						if (GameScreen.choice == 0) {
							lines = new String[] {
									"见啊，她现在可是我们龙凤楼的红人了，得1000两。",
									"_付钱_离开",
									"去里面快活吧！",
									"，还好么？",
									"随我到屋里去吧～～～",
									staminaLine,
									"我全靠你了！要救我出去啊！"
							};
						}
						if (GameScreen.choice == 1) {
							lines = new String[] {
									"见啊，她现在可是我们龙凤楼的红人了，得1000两。",
									"_付钱_离开",
									"下次吧。"
							};
						}
					}
				}
				break;

			case -5: // 精武门
				if (GameScreen.phase == 1) {
					// The tournament runs from day 29 on while tournamentFlag is 0. Martial below 50
					// loses the first bout, 50 to 89 takes second place, and 90 or more wins.
					if (GameScreen.day > 28 && GameScreen.tournamentFlag == 0) {
						if (GameScreen.martial < 50) {
							lines = new String[] {
									"比武大会开始了，我也要好好表现！",
									"开始了开始了，先准备准备……",
									"……（第一场正在进行中）……",
									"轮到我出场了……",
									"……（丁丁当当）……",
									"没想到第一场就输了……"
							};
						} else if (GameScreen.martial >= 50 && GameScreen.martial < 90) {
							lines = new String[] {
									"比武大会开始了，我也要好好表现！",
									"开始了开始了，先准备准备……",
									"……（第一场正在进行中）……",
									"轮到我出场了……",
									"……（丁丁当当）……",
									"喝！第一场赢了！下个是谁，上来！",
									"武圣？来打吧！",
									"是啊，早就想和你切磋一下了，终于等到机会了！",
									"好！来吧！",
									"……（两个人你来我往）……",
									"你变厉害了。不过还是不如我啊。",
									"可恶！就差一点……！",
									"好啊，哟，结果出来了，走，去看看。",
									"……",
									"你是第二名。去领奖金吧。",
									"好……"
							};
						} else if (GameScreen.martial >= 90) {
							lines = new String[] {
									"比武大会开始了，我也要好好表现！",
									"开始了开始了，先准备准备……",
									"……（第一场正在进行中）……",
									"轮到我出场了……",
									"……（丁丁当当）……",
									"喝！第一场赢了！下个是谁，上来！",
									"武圣？来打吧！",
									"我早就想和你好好切磋一下了，今天正是好机会，我们都全力以赴，看看谁更强吧！",
									"好！来吧！",
									"……（两个人你来我往）……",
									"我才是最强的，看招！",
									"好厉害啊！",
									"我赢了！这就是我的实力！",
									"好，走，去领奖吧……"
							};
						}
					} else {
						// As at the other menus, a choice other than 0 or 1 leaves the reply null.
						if (GameScreen.choice == 0) line = "练武需要100两。";
						if (GameScreen.choice == 1) line = "找些活干。";
						lines = new String[] {
							"想做些什么？",
							"_练武_打工",
							line
						};
					}
				}
				break;

			case -6: // 小吃铺
				if (GameScreen.phase == 1) {
					// The brawl runs on days 14 to 21 inclusive while metFlag is below 2. Stepping
					// in (choice 0) succeeds only with martial above 60, so martial 61 wins and
					// martial 60 loses. Outside that window the ordinary eatery menu appears.
					if (GameScreen.day >= 14 && GameScreen.day <= 21 && GameScreen.metFlag < 2) {
						if (GameScreen.choice == 0) {
							if (GameScreen.martial > 60) {
								lines = new String[] {
										"混混跑这闹事了！",
										"打人啦！打人啦！",
										"太不象话了......",
										"_阻止_离开",
										"住手！",
										"找死啊！小子！",
										"……",
										"碰到高手了！风紧，扯呼！",
										"下次不要然我看见，哼！",
										"……混混们连滚带爬的逃走了，但是身上的钱袋却掉在了地上，你走过去捡了起来……",
										"大叔，你没事吧？",
										"没事没事，谢谢你了，唉，我的店……",
										"给，这是他们拉下的银子，够你重新添置了，要是他们还敢来告诉我，我来处理。",
										"谢谢谢谢，这么多银子呢，我也用不了，我拿了一部分，够我开店用就行了，剩下的做为谢礼了。",
										"……再三推辞下，你只好接受……",
										"好吧，我先走了。"
								};
							} else if (GameScreen.martial <= 60) {
								lines = new String[] {
										"混混跑这闹事了！",
										"打人啦！打人啦！！",
										"太不象话了......！",
										"_阻止_离开",
										"住手！",
										"找死啊！小子！",
										"……",
										"手下功夫这么弱还充英雄，再回去练几年吧，哈哈。我们走……",
										"兄弟，还好吧，连累你了……",
										"咳咳，没事没事，手下功夫不好，不赖人，下次碰到他们肯定给他们点教训，不能让他们如此嚣张。"
								};
							}
						}
						if (GameScreen.choice == 1) {
							lines = new String[] {
									"混混跑这闹事了！",
									"打人啦！打人啦！！",
									"太不象话了......！",
									"_阻止_离开",
									"人多势众啊！闪先！"
							};
						}
					} else {
						if (GameScreen.choice == 0) line = "不错不错，果然好吃。下次再来。";
						if (GameScreen.choice == 1) line = "还不饿，不吃了。";
						lines = new String[] {
							"吃点东西？",
							"_吃点_不吃",
							line
						};
					}
				}
				break;

			case -7: // 万寿堂
				if (GameScreen.phase == 1) {
					// Stage 3 is tested before the day window, so the delivery scene shows on any
					// day. The request at stage 0 needs days 14 to 21. Stages 1, 2 and 4 get the
					// medicine menu here, because location -8 handles those stages.
					if (GameScreen.relationStage == 3) {
						lines = new String[] {
								"我带了杨先生的信过来。",
								"太好了，谢谢你，这些收下吧"
						};
					} else if (GameScreen.day >= 14 && GameScreen.day <= 21 && GameScreen.relationStage == 0) {
						lines = new String[] {
								"帮我给私塾杨先生带封信可以么？",
								"可以啊！"
						};
					} else {
						if (GameScreen.choice == 0) line = "多谢惠顾。";
						if (GameScreen.choice == 1) line = "慢走。";
						lines = new String[] {
							"买药吗？",
							"_买药_没事",
							line
						};
					}
				}
				break;

			case -8: // 私塾
				if (GameScreen.phase == 1) {
					// Together with location -7 the text runs in order: request at -7 (stage 0),
					// delivery here (1), second request here on days 22 to 28 (2), delivery at -7
					// (3), wedding invitation here (4).
					if (GameScreen.relationStage == 1) {
						lines = new String[] {
							"杨先生，这是万寿堂的小白菜让我给你的信。",
							"辛苦！收下这些吧。"
						};
					} else if (GameScreen.day > 21 && GameScreen.day <= 28 && GameScreen.relationStage == 2) {
						lines = new String[] {
							"上次有你帮忙真好，今天帮我带封信过去吧。",
							"好的，没问题。"
						};
					} else if (GameScreen.relationStage == 4) {
						lines = new String[] {
							"快请进！",
							"你怎么在这里？",
							"还得谢你这个月老啊。",
							"我们准备于下个月成婚，来吃我们的喜酒啊！这些收下吧。"
						};
					} else if (GameScreen.day > 28 && GameScreen.poetryContestFlag == 0) {
						// The bands are below 50, 50 to 90 inclusive, and above 90. So literacy 90
						// takes second place, whereas martial 90 wins the tournament at -5.
						if (GameScreen.literacy < 50) {
							lines = new String[] {
								"恩，赛诗会不错，我也来参加一下，看我写的诗！",
								"卧梅又闻花，",
								"卧枝伤恨低。",
								"邀闻卧石碎，",
								"卧湿达春绿！",
								"真是好诗啊！",
								"……（紧张评审中）……",
								"杨先生，我的诗如何啊？",
								"泥湿达春绿。",
								"什么，什么？别走啊，许先生？"
							};
						} else if (GameScreen.literacy >= 50 && GameScreen.literacy <= 90) {
							lines = new String[] {
								"恩，赛诗会不错，我也来参加一下，看我写的诗！",
								"世上最远的距离",
								"不是生与死的距离",
								"而是我站在你面前",
								"你不知道我爱你",
								"真是好诗啊！",
								"……（紧张评审中）……",
								"杨先生，我的诗如何啊？",
								"诗是不错，不过还差一些，得了第二，这是奖金"
							};
						} else if (GameScreen.literacy > 90) {
							lines = new String[] {
								"恩，赛诗会不错，我也来参加一下，看我写的诗！",
								"葡萄酒，金叵罗，",
								"吴姬十五细马驮。",
								"青黛画眉红锦靴，",
								"道字不正娇唱歌。",
								"玳瑁筵中怀里醉，",
								"芙蓉帐底奈君何。",
								"真是好诗啊！",
								"……（紧张评审中）……",
								"杨先生，我的诗如何啊？",
								"好诗！第一是你的了，奖金拿好。"
							};
						}
					} else {
						if (GameScreen.choice == 0) {
							// Choice 0 quotes the fee only when money is at least 100; with 99 or
							// less the reply turns the player away.
							if (GameScreen.money >= 100) {
								line = "学费100两。";
							} else if (GameScreen.money < 100) {
								line = "钱不够么，下次再来吧，随时都能来听课。";
							}
						}
						if (GameScreen.choice == 1) line = "干活啊，去那边吧。";
						lines = new String[] {
								"来了？想做什么呢？",
								"_求学_打工",
								line
						};
					}
				}
				break;

			case -9: // 城门口
				if (GameScreen.phase == 1) {
					if (GameScreen.choice == 0) {
						// Only randomRoll values 0 to 3 have a reply. Any other value leaves line
						// null inside the array.
						switch (GameScreen.randomRoll) {
							case 0:
								line = "转转真是神清气爽啊！";
								break;
							case 1:
								line = "这儿地形太复杂了，绕这么久才出来。";
								break;
							case 2:
								line = "哇，拣到100两，赚到了。";
								break;
							case 3:
								line = "我的钱怎么少了？";
								break;
						}
						lines = new String[] {
								"_散步_寻宝",
								line
						};
					}
					// The treasure hunt (choice 1) adds the map line, making three entries against
					// two for the walk.
					if (GameScreen.choice == 1) {
						switch (GameScreen.randomRoll) {
							case 0:
								line = "都是些小钱，不过没有赔本。";
								break;
							case 1:
								line = "金条！发了！";
								break;
							case 2:
								line = "哇，好多宝物，赚大了！";
								break;
							case 3:
								line = "什么都没有？这下亏了。";
								break;
						}
						lines = new String[] {
							"_散步_寻宝",
							"从图上看，这个地方埋有宝藏。看看有什么好东西……",
							line
						};
					}
				}
				break;

			case -10: // 王员外家
				if (GameScreen.phase == 1) {
					if (GameScreen.choice == 0) {
						// Only randomRoll 0 or 1 gives a reply to choice 0. Any other roll leaves
						// line null.
						if (GameScreen.randomRoll == 0) {
							line = "要好好干。";
						}
						if (GameScreen.randomRoll == 1) {
							line = "恩，干得不错，赏你的。";
						}
					}
					if (GameScreen.choice == 1) {
						line = "不干？那我找别人了，别后悔。";
					}
					// From day 5 on, while bonusFlag is below 2, six lines of flattery come before
					// the job menu. Day 4 or earlier, or bonusFlag 2 or more, gives the plain
					// three-line menu.
					if (GameScreen.bonusFlag < 2 && GameScreen.day > 4) {
						lines = new String[] {
								"最近感觉身体不错，哈哈哈。",
								"王员外您气色不错。",
								"呵呵，说的好！我还想再娶一房。",
								"我看您再娶两房都没问题。",
								"中听！ 哈哈哈，这是赏你的！",
								"多谢员外。",
								"来找活儿干的？",
								"_干活_离开",
								line
						};
					} else {
						lines = new String[] {
							"来找活儿干的？",
							"_干活_离开",
							line
						};
					}
				}
				break;

			case -11: // 小贩
				if (GameScreen.phase == 1) {
					if (GameScreen.choice == 0) {
						line = "能遇到我，你运气真好！";
					}
					if (GameScreen.choice == 1) {
						line = "下次遇到我不要错过机会啊！";
					}
					lines = new String[] {
							"有好东西卖喽！都是平时买不到的哦！",
							"_买_不买",
							line
					};
				}
				break;

			case -12: // 城墙根
				if (GameScreen.phase == 1) {
					// The three giftProgress tests cannot overlap: 0 is the recruitment, 1 is the
					// first collection or the challenge, and 2 is collection as leader. A value of
					// 3 or more leaves null.
					if (GameScreen.giftProgress == 0) {
						if (GameScreen.choice == 0) line = "好，我就是你的大哥，以后要常过来给我帮忙，知道么。";
						if (GameScreen.choice == 1) line = "妈的，快滚！";
						lines = new String[] {
							"看你还有点用的样子，帮我做事好了，加入么？",
							"_加入_不加入",
							line
						};
					}
					if (GameScreen.giftProgress == 1) {
						if (GameScreen.choice == 0) {
							lines = new String[] {
								"今儿是收保护费的日子，走！",
								"_收保护费_做老大",
								"好好学着点，别每次都得我带着去，以后就你们自己去了。走吧……",
								"……搅得四邻不安……",
								"拿去快活吧！",
								"（自言自语）这么轻松就赚了 100两，发现自己的武功也长了，不知道自己做老大会怎么样？"
							};
						}
						if (GameScreen.choice == 1) {
							// The challenge is won only with martial above 70, so 71 wins and 70
							// loses.
							if (GameScreen.martial > 70) {
								lines = new String[] {
										"今儿是收保护费的日子，走！",
										"_收保护费_做老大",
										"大飞，风水轮流转，今天轮到我了吧，看招！",
										"臭小子毛都没长齐就想做老大，今天让你长长见识，看招……",
										"……",
										"……经过一番较量……",
										"……叮叮……当当……",
										"好强！我认输！",
										"我就是大哥了！你们服不服？",
										"……（其余的混混们都聚了过来）……",
										"服！服！大哥在上，受小弟们一拜。这点小意思，还望大哥笑纳。",
										"哈哈，好，好，好……今天就散去吧。"
								};
							} else if (GameScreen.martial <= 70) {
								lines = new String[] {
										"今儿是收保护费的日子，走！",
										"_收保护费_做老大",
										"大飞，风水轮流转，今天轮到我了吧，看招！",
										"臭小子毛都没长齐就想做老大，今天让你长长见识，看招……",
										"……",
										"……经过一番较量……",
										"……叮叮……当当……",
										"真不禁打，找死啊！",
										"大哥……饶命……",
										"（自言自语）一定要把老大的位子抢过来……"
								};
							}
						}
					}
					if (GameScreen.giftProgress == 2) {
						if (GameScreen.choice == 0) {
							lines = new String[] {
								"今天过来做些什么呢？",
								"_收保护费_离开",
								"钱呢？",
								"……搅得四邻不安……",
								"收了，收了，老大您点点。",
								"不错，一下子就有了500两，看来这是一条不错的财路。哈哈。"
							};
						}
						if (GameScreen.choice == 1) {
							lines = new String[] {
								"今天过来做些什么呢？",
								"_收保护费_离开",
								"算了，今天到别的地方去逛逛吧。"
							};
						}
					}
				}
				break;

			default:
				lines = null;
				break;
		}
		return lines;
	}

	// ==================== 对话配套数据 ====================

	/** 获取与对话文本逐行对应的说话人编号 */
	public static int[] getDialogSpeakers(int locationId) {
		// Returns one int code per dialogue entry. Most branches repeat the state tests of
		// getDialogLines for the same location, so a change to a condition there needs the
		// matching change here, and both methods must be read under the same GameScreen values.
		int[] speakers = null;

		switch (locationId) {
			case -1: // 自宅
				if (GameScreen.phase == 1) {
					speakers = new int[] {10, 10, 10, 10};
				}
				if (GameScreen.phase == 3) {
					speakers = new int[] {10, 10, 10};
				}
				break;

			case -2: // 赌场
				if (GameScreen.phase == 1) {
					if (GameScreen.diceStage == 0) {
						if (GameScreen.choice == 0) {
							// At diceStage 0, choice 0 gets the same eight codes as diceStage 1,
							// while choice 1 gets four codes, one for each of its four lines.
							speakers = new int[] {7, 7, 10, 7, 10, 7, 7, 7};
						}
						if (GameScreen.choice == 1) {
							speakers = new int[] {7, 7, 10, 7};
						}
					} else if (GameScreen.diceStage == 1) {
						speakers = new int[] {7, 7, 10, 7, 10, 7, 7, 7};
					}
				}
				break;

			case -3: // 礼品店
				if (GameScreen.phase == 1) {
					if (GameScreen.marriageStage >= 2 && GameScreen.marriageStage <= 3
							&& GameScreen.itemTable[8][1] > 0) {
						speakers = new int[] {4, 10, 10};
					} else if (GameScreen.day >= 21 && GameScreen.day <= 28 && GameScreen.marriageStage < 2) {
						speakers = new int[] {4, 10, 4, 10, 4, 10, 4, 4};
					} else {
						speakers = new int[] {4, 10, 4};
					}
				}
				break;

			case -4: // 龙凤楼
				if (GameScreen.phase == 0) {
					speakers = new int[] {10, 0, 10, 0, 10, 0};
				} else if (GameScreen.phase == 1) {
					if (GameScreen.affection >= 100 && GameScreen.money >= 10000) {
						if (GameScreen.choice == 0) speakers = new int[] {3, 10, 10, 0, 3, 10, 0, 3, 10, 0};
						if (GameScreen.choice == 1) speakers = new int[] {3, 10};
					} else if (GameScreen.day % 7 == 0) {
						if (GameScreen.affection < 100) {
							speakers = new int[] {10, 0, 10, 10, 0, 0, 0, 0};
						} else if (GameScreen.affection >= 100) {
							speakers = new int[] {10, 0, 10, 10, 0, 0, 0, 0, 0, 10, 0, 10, 0, 10, 0, 10};
						}
					} else if (GameScreen.affection >= 100) {
						speakers = new int[] {3};
					} else if (GameScreen.money < 10000) {
						if (GameScreen.choice == 0) speakers = new int[] {3, 10, 3, 10, 0, 0, 0};
						if (GameScreen.choice == 1) speakers = new int[] {3, 10, 3};
					} else if (GameScreen.money >= 10000) {
						if (GameScreen.choice == 0) speakers = new int[] {3, 10, 3, 10, 0, 0, 0};
						if (GameScreen.choice == 1) speakers = new int[] {3, 10, 3};
					}
				}
				break;

			case -5: // 精武门
				if (GameScreen.phase == 1) {
					if (GameScreen.day > 28 && GameScreen.tournamentFlag == 0) {
						if (GameScreen.martial < 50) {
							speakers = new int[] {10, 10, 100, 10, 100, 10};
						} else if (GameScreen.martial < 90) {
							speakers = new int[] {10, 10, 100, 10, 100, 10, 10, 2, 10, 100, 2, 10, 2, 100, 2, 10};
						} else if (GameScreen.martial >= 90) {
							speakers = new int[] {10, 10, 100, 10, 100, 10, 10, 2, 10, 100, 10, 2, 10, 2};
						}
					} else {
						speakers = new int[] {2, 10, 2};
					}
				}
				break;

			case -6: // 小吃铺
				if (GameScreen.phase == 1) {
					// This assignment is the phase-1 default. The block below replaces it only
					// while metFlag is below 2 and the day is 14 to 21, so metFlag 2 or more keeps
					// these three codes.
					speakers = new int[] {1, 10, 10};
				}
				if (GameScreen.phase == 1) {
					if (GameScreen.metFlag < 2) {
						if (GameScreen.day < 14 || GameScreen.day > 21) {
							speakers = new int[] {1, 10, 10};
						} else {
							if (GameScreen.choice == 0) {
								if (GameScreen.martial > 60) {
									speakers = new int[] {
											10, 1, 50, 10, 10, 50, 100, 50, 10, 100, 10, 1, 10, 1, 100, 10
									};
								} else if (GameScreen.martial <= 60) {
									speakers = new int[] {
											10, 1, 50, 10, 10, 50, 100, 50, 1, 10
									};
								}
							}
							if (GameScreen.choice == 1) {
								speakers = new int[] {10, 1, 50, 10, 10};
							}
						}
					}
				}
				break;

			case -7: // 万寿堂
				if (GameScreen.phase == 1) {
					if (GameScreen.relationStage == 3) {
						speakers = new int[] {10, 6};
					} else if (GameScreen.day >= 14 && GameScreen.day <= 21 && GameScreen.relationStage == 0) {
						speakers = new int[] {6, 10};
					} else {
						speakers = new int[] {6, 10, 6};
					}
				}
				break;

			case -8: // 私塾
				if (GameScreen.phase == 1) {
					if (GameScreen.relationStage == 1) {
						speakers = new int[] {10, 5};
					} else if (GameScreen.day > 21 && GameScreen.day <= 28 && GameScreen.relationStage == 2) {
						speakers = new int[] {5, 10};
					} else if (GameScreen.relationStage == 4) {
						speakers = new int[] {6, 10, 6, 5};
					} else if (GameScreen.day > 28 && GameScreen.poetryContestFlag == 0) {
						if (GameScreen.literacy < 50) {
							speakers = new int[] {10, 10, 10, 10, 10, 10, 100, 10, 5, 10};
						} else if (GameScreen.literacy >= 50 && GameScreen.literacy <= 90) {
							speakers = new int[] {10, 10, 10, 10, 10, 10, 100, 10, 5};
						} else if (GameScreen.literacy > 90) {
							speakers = new int[] {10, 10, 10, 10, 10, 10, 10, 10, 100, 10, 5};
						}
					} else {
						speakers = new int[] {5, 10, 5};
					}
				}
				break;

			case -9: // 城门口
				if (GameScreen.phase == 1) {
					if (GameScreen.choice == 0) speakers = new int[] {10, 10};
					if (GameScreen.choice == 1) speakers = new int[] {10, 10, 10};
				}
				break;

			case -10: // 王员外家
				if (GameScreen.phase == 1) {
					if (GameScreen.bonusFlag < 2 && GameScreen.day > 4) {
						speakers = new int[] {8, 10, 8, 10, 8, 10, 8, 10, 8};
					} else {
						speakers = new int[] {8, 10, 8};
					}
				}
				break;

			case -11: // 小贩
				if (GameScreen.phase == 1) {
					speakers = new int[] {9, 10, 9};
				}
				break;

			case -12: // 城墙根
				if (GameScreen.phase == 1) {
					if (GameScreen.giftProgress == 0) {
						speakers = new int[] {7, 10, 7};
					}
					if (GameScreen.giftProgress == 1) {
						if (GameScreen.choice == 0) speakers = new int[] {7, 10, 7, 100, 7, 10};
						if (GameScreen.choice == 1) {
							if (GameScreen.martial > 70) {
								speakers = new int[] {
										7, 10, 10, 7, 100, 100, 100, 7, 10, 100, 50, 10
								};
							} else if (GameScreen.martial <= 70) {
								speakers = new int[] {7, 10, 10, 7, 100, 100, 100, 7, 10, 10};
							}
						}
					}
					if (GameScreen.giftProgress == 2) {
						if (GameScreen.choice == 0) {
							speakers = new int[] {10, 10, 10, 100, 10, 100, 10};
						}
						if (GameScreen.choice == 1) {
							speakers = new int[] {10, 10, 10};
						}
					}
				}
				break;

			default:
				speakers = null;
				break;
		}

		return speakers;
	}

	// ==================== 结局文本 ====================

	/** 获取结局文本 */
	public static String[] getEndingTexts() {
		String[] lines = null;

		// Stamina is tested first, so a stamina of 0 or less gives the death text even in phase 2
		// or 3, the reverse of the priority in getEndingImage. Positive stamina with phase 0 or 1
		// returns null.
		if (GameScreen.stamina <= 0) {
			lines = new String[] {
					"你因劳累过度",
					"体力不支而亡…"
			};
		} else if (GameScreen.phase == 2) {
			lines = new String[] {
					"你和有情",
					"人终成眷属，两",
					"人一起幸福地生",
					"活着。"
			};
		} else if (GameScreen.phase == 3) {
			lines = new String[] {
					"嫁给了王员",
					"外。我没脸再见",
					"了。别灰心",
					"再来一次。"
			};
		}

		return lines;
	}
}

package auer;

import javax.microedition.lcdui.Graphics;

// 遊戲場景
public class Scene {
			
		// 鍵盤觸發
		void onKey(int key) {
		}
		
		// 邏輯更新
		void update() {
		}
		
		// 畫面重繪
		void paint(Graphics g) {
		}
		
		// 切換場景
	    void onCommand(byte param) {
		}
}

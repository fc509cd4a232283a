package com.hw.common.utils;

public class PriceUtils {

	/**
	 * 计算时段价格
	 * @param totalMins 免费停车时长 min
	 * @param totalhour 总停车时间 h
	 * @param hours  时段停车小时数
	 * @param initPrice 起步价
	 * @param initHours  起步对应时间
	 * @param lastTime  后续计时时间
	 * @param lastPrice  后续价格
	 * @return
	 */
	public static double getTypePrice1(double totalMins,double totalhour,double hours,double initPrice,
			double initHours,double lastTime,double lastPrice){
		double totalPrice=0.00;
		if(totalhour<=(totalMins/60) || hours<=0){   //不收费
			totalPrice=0.00;
		}else{
			double lastTimeDouble=(hours-initHours)/lastTime;
			if(lastTimeDouble<0){
				lastTimeDouble=0; //使用后续停车时段价格为0，即只使用起步价
			}
			int lastTimeInt=(int) Math.ceil(lastTimeDouble);
			totalPrice=initPrice+lastTimeInt*lastPrice;
			
			LogUtils.print(LogUtils.TYPE_CONSOLE, "时段收费价格："+totalPrice);
		}
		return totalPrice;
	}
	
	/**
	 * 计算停车时段内 按次价格
	 * @param totalMins 免费停车时长 min
	 * @param totalhour 总停车时间
	 * @param hours 时段停车小时数
	 * @param pirce 按次收费单价
	 * @return
	 */
	
	public static double getTypePrice2(double totalMins,double totalhour,double hours,double pirce){
		double totalPrice=0.00;
		if(totalhour>(totalMins/60) && hours>0){//按次收费，该时段收费一次
			
			totalPrice=pirce;
		}else{
			totalPrice=0.00;
		}
		
		LogUtils.print(LogUtils.TYPE_CONSOLE, "停车总时间："+totalhour);
		LogUtils.print(LogUtils.TYPE_CONSOLE, "按次收费该时段停车小时数："+hours);
		LogUtils.print(LogUtils.TYPE_CONSOLE, "按次收费单价："+pirce);
		LogUtils.print(LogUtils.TYPE_CONSOLE, "按次收费总价格："+totalPrice);
		
		return totalPrice;
	}
	
	/**
	 * 获取平时收费时间和夜间收费时间小时数
	 * @param parkingTime 停车开始时间
	 * @param leaveTime  停车结束时间
	 * @param dayStart   平时开始时间
	 * @param dayEnd  平时结束时间
	 * @param nightStart  夜间开始时间 
	 * @param nightEnd    夜间结束时间
	 * @return 0  平时 
	 * 			1 夜间
	 */
	public static double[][] getHours(long parkingTime,long leaveTime,long dayStart,long dayEnd,long nightStart,long nightEnd){
		// 次日对应时间
		long nextDayStart=dayStart+24*3600*1000;
		long nextDayEnd=dayEnd+24*3600*1000;
		long nextNightStart=nightStart+24*3600*1000;
		long nextNightEnd=nightEnd+24*3600*1000;
		double[][] twodimension=new double[2][2];
		
		if(parkingTime>dayStart && parkingTime<dayEnd){  //平时开始收费
			
			twodimension[0][0]=((leaveTime-dayEnd)>0)?((dayEnd-parkingTime)/1000/60/60.0):(leaveTime-parkingTime)/1000/60/60.0;
			twodimension[1][0]=((leaveTime-dayEnd)>0)?(leaveTime-nightStart)/1000/60/60.0:0;
			if(leaveTime>nextDayStart){
				twodimension[0][1]=(leaveTime-nextDayStart)/1000/60/60.0;
				twodimension[1][0]=(nightEnd-nightStart)/1000/60/60.0;
			}
		}else{  //夜间开始收费
			twodimension[0][0]=(leaveTime-nightEnd)>0?(leaveTime-nightEnd)/1000/60/60.0:0;
			twodimension[1][0]=(leaveTime-nightEnd)>0?(nightEnd-parkingTime)/1000/60/60.0:(leaveTime-parkingTime)/1000/60/60.0;
			if(leaveTime>nextNightStart){
				twodimension[0][0]=(dayEnd-dayStart)/1000/60/60.0;
				twodimension[1][1]=(leaveTime-nextNightStart)/1000/60/60.0;
				
			}
		}
		return twodimension;
	}
	public static double getTotalHours(long parkingTime,long leaveTime){
		return (leaveTime-parkingTime)/1000/60/60.0;
	}
	
	/**
	 * 获取高峰时期价格
	 * @param parkingTime 停车开始时间
	 * @param leaveTime  停车结束时间
	 * @param highTime  高峰期时间段
	 * @param chargeRank  高峰收费费率
	 * @return
	 */
	public static double getHighTimePrice(long parkingTime,long leaveTime,long[] highTime,double[] chargeRank){
		double timeChange=0;
		int j=highTime.length-2;
		for(int i=0;i<=j;i=i+2){
			
			if(highTime[i]>parkingTime && highTime[i+1]<leaveTime){ //高峰期开始结束时间在开始停车至结束时间内
				timeChange+=highTime[i+1]-highTime[i];
			}else if (highTime[i]<parkingTime && highTime[i+1]<leaveTime && parkingTime<highTime[i+1]) {  //高峰期开始时间在停车时间前，结束时间在离开时间前
				timeChange+=highTime[i+1]-parkingTime;
			}else if (highTime[i]<parkingTime && highTime[i+1]>leaveTime) { //高峰期开始结束时间都在停车时段外
				timeChange+=leaveTime-parkingTime;
				break;
			}else if (highTime[i]>parkingTime && highTime[i+1]>leaveTime && leaveTime>highTime[i]) { //高峰期开始时间在停车时段，结束时间在停车时段外
				timeChange+=leaveTime-highTime[i];
				break;
			}
			
		}
		
		double changePrice=0;
		
		changePrice=Math.ceil(timeChange/1000/60/60/chargeRank[0])*chargeRank[1];
		return changePrice;
	}
	
	/**
	 * 获取高峰时期价格  字符串型
	 * @param parkingTime 停车开始时间
	 * @param leaveTime  停车结束时间
	 * @param highTime  高峰期时间段
	 * @param chargeRank  高峰收费费率  
	 * {数量 价格}
	 * @return
	 */
	public static double getHighTimePrice(long parkingTime,long leaveTime,String[] highTime,String[] chargeRank){
		double changePrice=0;
		long timeChange=0;
		int j=highTime.length-2;
		for(int i=0;i<=j;i=i+2){
			long start=Long.parseLong(highTime[i]);
			long end=Long.parseLong(highTime[i+1]);
			if(start >parkingTime && end <leaveTime){ //高峰期开始结束时间在开始停车至结束时间内
				timeChange+=end-start;
			}else if (start <parkingTime && end <leaveTime && parkingTime<end) {  //高峰期开始时间在停车时间前，结束时间在离开时间前
				timeChange+=end-parkingTime;
			}else if (start <parkingTime && end >leaveTime) { //高峰期开始结束时间都在停车时段外
				timeChange+=leaveTime-parkingTime;
				break;
			}else if (start >parkingTime && end >leaveTime && leaveTime>start) { //高峰期开始时间在停车时段，结束时间在停车时段外
				timeChange+=leaveTime-start;
				break;
			}
			
		}
		
		
		
		changePrice=Math.ceil(timeChange/1000.0/60.0/60.0/Double.parseDouble(chargeRank[0]))*Double.parseDouble(chargeRank[1]);
		return changePrice;
	}
}

/*
 * Serializable holder for one grouped grid item: an int temp, a name, and the int values img and
 * xuehuaimg, filled by a constructor or by setters.
 */
package com.mitaro.greelcloud.viewflowutil;

import java.io.Serializable;

public class GroupBean implements Serializable 
{ 
	private int temp;
    private String name; 
     
    private int img; 


    private int xuehuaimg; //雪花图标
 
    

public GroupBean(int temp,String name,int img,int xuehuaimg)
{
	super();
	this.temp= temp;
	this.name=name;
	this.img=img;
	this.xuehuaimg  = xuehuaimg;
}
    /**
     * Leaves xuehuaimg at its default of 0.
     */
    public GroupBean(int temp,String name,int img)
	{
		super();
		this.temp= temp;
		this.name=name;
		this.img=img;
	}

	/**
	 * All fields keep their defaults: 0 for the ints and null for name.
	 */
	public GroupBean() { 
    	//只是把类给实例化
	} 
	

	public int getTemp() {
		return temp;
	}
	public void setTemp(int temp) {
		this.temp = temp;
	}
	public String getName() { 
        return name; 
    } 

    public void setName(String name) { 

        this.name = name; 
    }
    
    
    
    public int getImg() {
		return img;
	}
	public void setImg(int img) {
		this.img = img;
	}


	/**
	 * Prints a fixed description to standard output and reads no field.
	 */
	public void getString()
	{
		System.out.println("该类为 分组模块的 GridView 实体类");
	}


	public int getXuehuaimg() {
		return xuehuaimg;
	}


	public void setXuehuaimg(int xuehuaimg) {
		this.xuehuaimg = xuehuaimg;
	}


	

}
